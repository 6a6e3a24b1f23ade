/*
 * Declares no members, so params2String, used by HttpRequest.requestForCheckToken, is inherited.
 */
package com.cyvonor.mutantbox.mode.request;

import com.cyvonor.mutantbox.mode.BaseMode;

public class CheckTokenRequest extends BaseMode {

}
