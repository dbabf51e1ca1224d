/*
 * Picks the base URLs of four services once, when the class is first initialized. An EnvFlag.env
 * of 2 selects the check hosts and any other value selects the default hosts. A set occult.server
 * property then replaces all four.
 */
package com.lordalia.occult.config2;

/**
 * 按运行环境选择的服务地址
 */

public class ServerUrls {

    public static String lgUrl;
    public static String mediaUrl;
    public static String ucenterUrl;
    public static String videoclipsUrl;

    static {
        // EnvFlag.env is read only in this static block, so changing it after ServerUrls is first
        // used does not switch hosts.
        switch (EnvFlag.env) {
            case 2:
                lgUrl = "https://lgcheck.service.example/";
                mediaUrl = "https://mediacheck.service.example/";
                ucenterUrl = "https://ucentercheck.service.example/";
                videoclipsUrl = "https://videoclipscheck.service.example/";
                break;
            default:
                lgUrl = "https://lg.service.example/";
                mediaUrl = "https://media.service.example/";
                ucenterUrl = "https://ucenter.service.example/";
                videoclipsUrl = "https://videoclips.service.example/";
                break;
        }
        // 设置了 occult.server 时，四个服务都使用这一个地址
        String server = System.getProperty("occult.server");
        if (server != null) {
            lgUrl = mediaUrl = ucenterUrl = videoclipsUrl = server;
        }
    }

}
