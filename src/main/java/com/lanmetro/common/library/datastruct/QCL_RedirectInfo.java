package com.lanmetro.common.library.datastruct;

/** Target of an http→https redirect: the address and port the NAS sent in Location. */
public class QCL_RedirectInfo {

    private final String redirectIp;
    private final String redirectPort;

    public QCL_RedirectInfo(String redirectIp, String redirectPort) {
        this.redirectIp = redirectIp;
        this.redirectPort = redirectPort;
    }

    public String getRedirectIp() { return redirectIp; }
    public String getRedirectPort() { return redirectPort; }
}
