// Stand-in for the Gensee SDK task-result callback (com.gensee.taskret.OnTaskRet).
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean ok, int code, String msg);
}
