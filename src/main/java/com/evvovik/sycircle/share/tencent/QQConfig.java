/*
 * Holds the QQ app id as a single public string constant.
 */
package com.evvovik.sycircle.share.tencent;

public class QQConfig {

	public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";

}
