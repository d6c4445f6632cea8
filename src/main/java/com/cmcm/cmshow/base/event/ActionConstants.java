/*
 * String constants that name KEvent actions. Both buses find listeners by exact match between an
 * event's action and the key given to addListener, so a sender and its listeners must use the same
 * constant. The bus code uses these values only as map keys and never resolves them as class
 * names.
 */
package com.cmcm.cmshow.base.event;

public interface ActionConstants {

    String ACTIVITY_FINISH_SELF = "com.cmcm.show.ActivityFinishSelf";
    String RESULT_PAGE_CALL_END = "com.cmcm.show.ResultPageCallEnd";

    String PRODUCTION_DELETE_CHECK = "com.cmcm.show.ProductionDeleteCheck";

    String AUTHORIZATION_REPORT = "com.cmcm.support.infoc.AuthorizationReportHolder";

    String LOAD_LOCAL_VIDEO_FINISH = "com.cmcm.show.LoadLocalVideoFinish";

    String DIY_DELETE_SELECT_PHOTO = "com.cmcm.show.DiyDeleteSelectPhoto";

    String NOTIFY_IN_CALL_SIM_INFO = "com.cmcm.show.NotifyInCallSimInfo";

    String FLASHLIGHT = "com.cmcm.show.camera.Flashlight";

    String CHECK_SDK_UPDATE = "com.cmcm.yulore.CheckSDKUpdate";      //检查SDK是否版本更新
    String QUERY_PHONE_NUMBER = "com.cmcm.yulore.QueryPhoneNumber";  //查询电话号码
    String NOTIFY_PHONE_NUMBER = "com.cmcm.yulore.NotifyPhoneNumber";

    //ML DB
    String MLDB_ACTION = "com.cmcm.cmshow.common.tools.MLDBAction";

    String UPDATE_USER_INFO = "com.cmcm.show.update_UserInfo";

    //qq回调
    String QQ_LOGIN_RESULT = "com.cmcm.show.qqLoginResult";
}
