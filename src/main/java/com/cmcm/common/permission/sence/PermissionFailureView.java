/*
 * Shows the permission rules after an automatic fix did not grant them all, marks each rule as
 * granted or not, and lets the user retry by hand or close. onCreateView copies the rules, builds
 * the list and its adapter, and asks the SDK for each rule's current state before the first bind.
 * Each later fix finish repeats that check and rebinds, so the rows track what has been granted.
 * The close and manual buttons call the controller and report events with the shared
 * SpecialPermissionView.source.
 */
package com.cmcm.common.permission.sence;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.common.R;
import com.cmcm.common.permission.AlarmPermissionReporter;
import com.cmcm.common.permission.BasePermissionView2;
import com.cmcm.common.permission.PermissionUtils;
import com.cmcm.common.permission.SpecialPermissionView;
import com.cmcm.common.utils.ScreenUtils;
import com.cmcm.permission.sdk.modle.rulebean.PermissionRuleBean;
import com.cmcm.permission.sdk.semiautomatic.IActionController;
import com.cmcm.wrapper.CMPermissionSDK;

import java.util.ArrayList;
import java.util.List;

public class PermissionFailureView extends BasePermissionView2 {

	/**
	 * Created in setupViews, so onFixFinished depends on onCreateView having run first.
	 */
	private PermissionAdapter adapter;
	/**
	 * A private copy of the rules. Clearing it before addAll keeps a second onCreateView from
	 * adding the same rules twice.
	 */
	private List<PermissionRuleBean> permissionRules = new ArrayList<>();

	@Override
	protected View onCreateView(ViewGroup container, Context context, List<PermissionRuleBean> params) {
		permissionRules.clear();
		permissionRules.addAll(params);
		View view = LayoutInflater.from(context).inflate(R.layout.view_repair_permission_failure, container, false);
		setupViews(view);
        // The state is refreshed before notify, so the first bind already shows the current state.
        refreshCheckable();
		adapter.notifyDataSetChanged();

        AlarmPermissionReporter.report((byte) 4, SpecialPermissionView.source);

        return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onFixFinished(boolean isSuccess) {
		super.onFixFinished(isSuccess);
		// Asks the SDK again after each fix attempt and redraws every row.
		refreshCheckable();
		adapter.notifyDataSetChanged();
	}

	private void setupViews(View contentView) {
		RecyclerView recyclerView = contentView.findViewById(R.id.permission_list_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter = new PermissionAdapter());
		// 10 dp in pixels, used as the gap below each row.
		final int padding = ScreenUtils.dpToPx(getContext(), 10f);
		// Every row except the last gets a bottom offset. For example, with four rules, positions
		// 0 to 2 get the padding and position 3 gets none.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// no bottom spacing after the last item
				outRect.set(0, 0, 0, parent.getChildAdapterPosition(view) == (permissionRules.size() - 1) ? 0 : padding);
			}
		});

		View closeView = contentView.findViewById(R.id.close_btn);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IActionController controller = getActionController();
				if (null != controller) {
					// Cancels through the controller, the same way as the guide screen's close
					// button.
					controller.cancel(true);
				}
				AlarmPermissionReporter.report((byte) 6,
                    SpecialPermissionView.source);
			}
		});

		contentView.findViewById(R.id.btn_to_open_manually).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IActionController controller = getActionController();
				if (null != controller) {
					// Starts the action with false, while the guide's repair button uses true.
					controller.start(false);
				}
				AlarmPermissionReporter.report((byte) 5,
                    SpecialPermissionView.source);
			}
		});

        TextView tips = contentView.findViewById(R.id.tips);
        // The rule count is passed into the format string as text, for example "3" for three
        // rules.
        tips.setText(getContext().getString(R.string.permission_repair_tips, permissionRules.size() + ""));
	}

    /**
     * Holds the icon and name views of one row so binding does not look them up again.
     */
    private class PermissionViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
        TextView nameText;

		PermissionViewHolder(@NonNull View itemView) {
			super(itemView);

            icon = itemView.findViewById(R.id.permission_icon);
            nameText = itemView.findViewById(R.id.permission_name);
		}
	}

	private class PermissionAdapter extends RecyclerView.Adapter<PermissionViewHolder> {

		@Override
		public void onBindViewHolder(@NonNull PermissionViewHolder viewHolder, int position) {
			// Skips positions outside the list, for example a bind that runs after the list has
			// changed.
			if (position < 0 || position >= permissionRules.size()) return;
			PermissionRuleBean rule = permissionRules.get(position);
			if (rule == null) return;
            // The name is set only when the lookup returns a positive resource id.
            int permissionName = PermissionUtils.getPermissionNameById(rule.getType());
            if (permissionName > 0) {
                viewHolder.nameText.setText(permissionName);
            }
            // The checkable flag holds the granted state set by refreshCheckable. A granted rule
            // gets the success icon and bold text at full opacity, and any other rule gets the
            // fail icon and regular text at 60 percent opacity.
            if (rule.getCheckable()) {
                viewHolder.icon.setImageResource(R.drawable.permission_fix_list_pic_ico_bg_success);
                viewHolder.nameText.setAlpha(1.f);
                viewHolder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
				viewHolder.icon.setImageResource(R.drawable.permission_fix_list_pic_ico_bg_fail);
                viewHolder.nameText.setAlpha(0.6f);
                viewHolder.nameText.setTypeface(Typeface.DEFAULT);
			}
		}

		@Override
		@NonNull
		public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = View.inflate(parent.getContext(), R.layout.special_permission_list_item_view, null);
			return new PermissionViewHolder(itemView);
		}

		@Override
		public int getItemCount() {
			return permissionRules.size();
		}
	}

    /**
     * Checks each rule alone by passing the SDK a one-element type array, and stores the result in
     * the rule's checkable flag. Null entries are skipped.
     */
    private void refreshCheckable() {
        for (PermissionRuleBean rule : permissionRules) {
            if (rule == null) continue;
            rule.setCheckable(CMPermissionSDK.getInstance().check(getContext(), new int[]{rule.getType()}));
        }
    }
}
