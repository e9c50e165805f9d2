/*
 * Selects Env.PROD as the environment read through ServerUrl.ENV.
 */
package com.caldanor.wxhs.net;

/**
 * @Description: 环境配置<br>
 *
 */

public class ServerUrl {
	public static final Env ENV = Env.PROD;
}
