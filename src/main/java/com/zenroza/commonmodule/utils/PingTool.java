/*
 * Runs the system ping command with four packets against a host and returns its standard output as
 * one newline-joined string, through a lazily created shared instance.
 */
package com.zenroza.commonmodule.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingTool {
    
    private static PingTool sharedInstance;

    private PingTool() {
    }

    public static PingTool getInstance() {
        if (sharedInstance == null) {
            synchronized (PingTool.class) {
                if (sharedInstance == null) {
                    sharedInstance = new PingTool();
                }
            }
        }
        return sharedInstance;
    }

    //开始ping
    public synchronized String ping(String pingUrl) {
        String pingString = "";
        try {
            String line = null;
            // String.valueOf turns a null argument into the text "null" instead of throwing.
            String host = String.valueOf(pingUrl).trim();
            // A host beginning with "-" would be read by ping as an option, so the method returns
            // the empty string without starting a process.
            if (host.startsWith("-")) {
                return pingString;
            }
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", host});
            BufferedReader bf = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = bf.readLine()) != null) {
                pingString += line + "\n";
            }
            process.destroy();
            return pingString;
        } catch (IOException e) {
            // On an IOException the output collected so far is returned, which may be the empty
            // string.
            e.printStackTrace();
        }
        return pingString;
    }
}
