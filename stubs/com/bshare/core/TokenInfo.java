// Stand-in for bShare's sign-in credential (see com.bshare.BShare); no one signs in here.
package com.bshare.core;

public class TokenInfo {
}
