/*
 * Callback that receives a FixState as permission repair moves from analysis through repair to a
 * manual or full-success outcome.
 */
package com.cmcm.permission.state;

public interface FixStateListener {
        void onFixStateChanged(FixState state);
         enum FixState {
            ANALYSING,    //分析中
            READY,        //分析完毕
            REPAIRING,   //修复中
            REPAIROVER,   //修复完成
            MANUALLY,     //手动修复
            ALLSUCCESS   //全部成功

        }

    }
