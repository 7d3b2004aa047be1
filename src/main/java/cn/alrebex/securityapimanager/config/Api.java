package cn.alrebex.securityapimanager.config;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * One entry of api_whites in the security API config: the API (class and method), whether and for
 * whom it is blocked (see ConfigDetail.BlockType) and the users it is blocked for under BLOCK_USER.
 */
@Keep
public class Api {
    public String class_name;
    public String method_name;
    public int access_enabled;
    public ArrayList<String> user_blacks;
}
