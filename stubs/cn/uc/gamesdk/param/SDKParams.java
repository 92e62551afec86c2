package cn.uc.gamesdk.param;

import java.util.HashMap;

/** Stand-in for the UC game SDK: the named parameters of a call. */
public class SDKParams extends HashMap<String, Object> {
}
