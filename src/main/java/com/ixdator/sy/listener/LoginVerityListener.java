/*
 * Callback base for login checks: a UserBean on success, code and message on failure, or an
 * exception signal.
 */
package com.ixdator.sy.listener;

import com.ixdator.sy.bean.UserBean;

public class LoginVerityListener {

	public void onSuccess(UserBean userBean) {}

	public void onFailure(String errCode,String errorMsg) {}

	public void onExcetion() {}
}
