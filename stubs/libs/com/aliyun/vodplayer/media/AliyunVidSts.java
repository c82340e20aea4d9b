// Stand-in for the old Aliyun VOD player's VID + STS source (com.aliyun.vodplayer.media.AliyunVidSts).
// The stand-in player plays no stream, so the values are only held.
package com.aliyun.vodplayer.media;

public class AliyunVidSts {
    private String vid, acId, akSceret, securityToken;

    public void setVid(String v) { vid = v; }
    public void setAcId(String v) { acId = v; }
    public void setAkSceret(String v) { akSceret = v; }
    public void setSecurityToken(String v) { securityToken = v; }
}
