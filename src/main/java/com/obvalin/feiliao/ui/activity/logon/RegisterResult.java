/*
 * Mutable result that a background navigation fetch fills before onComplete runs; it starts at the
 * configured nav address and port, an empty server address and tokens, and loginMode 0.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.config.ServerConfig;

public abstract class RegisterResult {

    public Boolean succeeded = false;
    
    public String host = ServerConfig.getHttpNavAddress();
    public int port = ServerConfig.httpPort;
    public String serverHost = "";//服务器最新地址，如果没有，就用默认的
    public int serverPort = 0;
    public int loginMode = 0;
    public String accessToken = "";
    public String refreshToken = "";
    
    public abstract void onComplete();
}
