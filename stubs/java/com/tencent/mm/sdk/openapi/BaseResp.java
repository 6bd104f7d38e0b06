// Stand-in for the WeChat open SDK: the WeChat app's answer (callers read nothing from it).
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
