package stubsignin;

import com.misaro.zhibo.activity.MisaroApp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Stand-in support, not part of any SDK: the local account that the QQ and Weibo sign-in stand-ins
 * sign in. It is read from stubs/signin.properties (or the file named by the system property
 * "stubs.signin"); a relative avatar path is taken on the stub server, MisaroApp.BASE_URL.
 */
public final class LocalAccount {

    public final String id;
    public final String name;
    public final String avatarUrl;

    private LocalAccount(String id, String name, String avatarUrl) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public static LocalAccount load() throws IOException {
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(
                new FileInputStream(System.getProperty("stubs.signin", "stubs/signin.properties")), "UTF-8")) {
            p.load(in);
        }
        String id = p.getProperty("id", "").trim();
        if (id.isEmpty()) {
            throw new IOException("no id in the sign-in setting");
        }
        String avatar = p.getProperty("avatar", "").trim();
        if (!avatar.isEmpty() && !avatar.contains("://")) {
            avatar = MisaroApp.BASE_URL + avatar;
        }
        return new LocalAccount(id, p.getProperty("name", id).trim(), avatar);
    }
}
