/*
 * Carries Google verification toggle data: the server's deploy flag, the user's chosen on/off
 * action and a verification code.
 */
package com.cyrivo.client.android.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Jackson detects every field whatever its visibility and ignores getters. Serialization therefore
 * reads deployFlag, OpenOrClose and verificationCode directly, even though OpenOrClose has no
 * getter.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE)
public class GoogleCfBean extends UserBean {
	private String deployFlag;// 后台返回---谷歌验证开启部署标识(0:开启和关闭谷歌验证功能-正常部署
								// -1:关闭谷歌验证功能 1:开启谷歌验证功能)

	public String OpenOrClose;// 用户操作时自己用---开启/关闭谷歌验证(-1:开启 0:关闭)

	private String verificationCode;

	public String getDeployFlag() {
		return deployFlag;
	}

	public void setDeployFlag(String deployFlag) {
		this.deployFlag = deployFlag;
	}

	public void setOpenOrClose(String openOrClose) {
		OpenOrClose = openOrClose;
	}

	@Override
	public String getVerificationCode() {
		return verificationCode;
	}

	@Override
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

}
