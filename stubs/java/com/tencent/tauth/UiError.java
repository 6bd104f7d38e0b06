// Stand-in for the Tencent QQ connect SDK: the error a QQ call fails with (callers read nothing from it).
package com.tencent.tauth;

public class UiError {
}
