// Stand-in for com.umeng.message.IUmengRegisterCallback (Umeng Push SDK 2.x), which no registry serves.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
