/*
 * Chooses an executor class by how many arguments follow the URL, wraps it in
 * BaseStringHttpExecutor and prints the string that execute returns. It exits with status 1 on an
 * HttpException and with status 2 on a bad argument count.
 */
package com.telrara.example;

import com.telrara.web.http.HttpException;
import com.telrara.web.http.StringHttpExecutor;
import com.telrara.web.http.impl.BaseAdHttpExecutor;
import com.telrara.web.http.impl.BaseAdProxyHttpExecutor;
import com.telrara.web.http.impl.BaseAuthHttpExecutor;
import com.telrara.web.http.impl.BaseHttpExecutor;
import com.telrara.web.http.impl.BaseStringHttpExecutor;

/**
 * Prints the body of a URL:
 * URL [account password [domain [proxyHost proxyPort]]]
 */
public class HttpClientExample {

    public static void main(String[] args) throws Exception {
        BaseHttpExecutor executor;
        if (args.length == 1) {
            executor = new BaseHttpExecutor();
        } else if (args.length == 3) {
            BaseAuthHttpExecutor auth = new BaseAuthHttpExecutor();
            auth.setAuthAccount(args[1]);
            auth.setAuthPassword(args[2]);
            executor = auth;
        } else if (args.length == 4 || args.length == 6) {
            BaseAdHttpExecutor ad = new BaseAdHttpExecutor();
            if (args.length == 6) {
                BaseAdProxyHttpExecutor proxy = new BaseAdProxyHttpExecutor();
                proxy.setProxyHost(args[4]);
                proxy.setProxyPort(Integer.parseInt(args[5]));
                ad = proxy;
            }
            ad.setAdAccount(args[1]);
            ad.setAdPassword(args[2]);
            ad.setAdDomain(args[3]);
            executor = ad;
        } else {
            System.err.println("usage: URL [account password [domain [proxyHost proxyPort]]]");
            System.exit(2);
            // Never reached after System.exit, but it lets the compiler treat executor as assigned
            // on every path that reaches the wrapper.
            return;
        }
        StringHttpExecutor strings = new BaseStringHttpExecutor(executor);
        try {
            System.out.println(strings.execute(args[0]));
        } catch (HttpException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        } finally {
            strings.close();
        }
    }
}
