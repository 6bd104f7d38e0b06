// Stand-in for the Umeng update SDK: details of a newer version (never produced here).
package com.umeng.update;

public class UpdateResponse {
}
