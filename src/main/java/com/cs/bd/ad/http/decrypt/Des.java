/*
 * Turns response bytes into text by decrypting them with a key that depends on the kind of data.
 * The factory create maps a Which value to a subclass whose constructor supplies that key. decode
 * reads the bytes as UTF-8 and passes the text to decrypt, which subclasses may override, while
 * encrypt is the reverse path for outgoing text. Several subclasses build an encoded key once in a
 * static initializer and use it unless EnvChecker.useFixedKey says to use a fixed literal for that
 * context. NewAdConfigDes instead takes its key from AppConfig and uses AES, Base64-encoding its
 * output.
 */
package com.cs.bd.ad.http.decrypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zalvilix.foundation.base.utils.DesCipher;

import config.AppConfig;

import crypto.CryptoUtils;

import crypto.EncodeUtil;

import decoder.ResponseDecoder;

import java.nio.charset.StandardCharsets;

public abstract class Des implements ResponseDecoder {

    public final Context context;

    public final String key;

    public Des(String key, Context context) {
        this.key = key;
        this.context = context;
    }

    @Override
    public String decode(byte[] bytes) {
        // Bytes are read as UTF-8 before decrypting, so the ciphertext is expected to arrive as
        // text rather than raw cipher bytes.
        return decrypt(new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * 解密
     */
    public String decrypt(String content) {
        // Null or empty content is returned as is without calling the cipher; the key is not
        // checked on this path.
        if (!TextUtils.isEmpty(content)) {
            return DesCipher.INSTANCE.decrypt(content, key, false);
        }
        return content;
    }

    /**
     * 加密
     */
    public String encrypt(String content) {
        // This guard tests the key, not the content: with a null or empty key, as in the default
        // case of create, the text is returned unchanged.
        if (!TextUtils.isEmpty(key)) {
            return DesCipher.INSTANCE.encrypt(content, key, false);
        }
        return content;
    }

    public static Des create(Which which, Context context) {
        // Which values without their own case, such as URoi and TeldeVex, fall through to default.
        switch (which) {
            case AdConfig:
                return new AdConfigDes(context);
            case Avoid:
                return new AvoidDes(context);
            case UserInfo:
                return new UserInfoDes(context);
            case Ab:
                return new DefaultKeyDes(context);
            case FreqTime:
                return new FreqTimeDes(context);
            case NewAdConfig:
                return new NewAdConfigDes(context);
            default:
                // Fallback decoder with a null key: decrypt returns its input untouched, and
                // encrypt also returns input unchanged because the key is empty.
                return new Des(null, context) {
                    @Override
                    public String decrypt(String content) {
                        return content;
                    }
                };
        }
    }

    public static class AdConfigDes extends Des {

        public static final String key2;

        static {
            // A decoding failure is only printed, so class loading still completes and key2 takes
            // this initial value.
            String str = "";
            try {
                str = EncodeUtil.decode(
                        "Z29tb19hZHZfbmV3c3RvcmVfMTcwODA"
                        ,
                        "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            key2 = str;
        }

        public AdConfigDes(Context context) {
            // useFixedKey decides per context between the literal key and the decoded key2.
            super(env.EnvChecker.useFixedKey(context) ?
                    "YOUR_AD_CONFIG_KEY" : key2, context);
        }
    }

    public static class AvoidDes extends Des {

        public static final String key3;

        static {
            String str = "";
            try {
                str = EncodeUtil.decode(
                        "Z29tb19hZHZfc2hpZWxkXzgxMDIwOQ=="
                        ,
                        "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            key3 = str;
        }

        /**
         * Same choice as in AdConfigDes, here between a literal and key3.
         */
        public AvoidDes(Context context) {
            super(env.EnvChecker.useFixedKey(context) ?
                    "YOUR_AVOID_KEY" : key3, context);
        }
    }

    /**
     * 广告频控中，时长相关信息
     */
    public static class FreqTimeDes extends Des {

        public static final String key4;

        static {
            String str = "";
            try {
                str = EncodeUtil.decode(
                        "Z29tb19hZHZfdGltZV83MzIyNzU="
                        ,
                        "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            key4 = str;
        }

        public FreqTimeDes(Context context) {
            // Same choice as in AdConfigDes, here between a literal and key4.
            super(env.EnvChecker.useFixedKey(context) ? "YOUR_FREQ_TIME_KEY" : key4, context);
        }
    }

    public static class UserInfoDes extends Des {

        public static final String key5;

        static {
            String str = "";
            try {
                str = EncodeUtil.decode(
                        "Z29tb19hZHZfdXNlcl83MzM0MjU="
                        ,
                        "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            key5 = str;
        }

        public UserInfoDes(Context context) {
            // Same choice as in AdConfigDes, here between a literal and key5.
            super(env.EnvChecker.useFixedKey(context) ?
                    "YOUR_USER_INFO_KEY" : key5, context);
        }
    }

    /**
     * 使用固定key
     */
    public static class DefaultKeyDes extends Des {
        public DefaultKeyDes(Context context) {
            // The key is the same literal for every context; EnvChecker is not consulted.
            super("YOUR_AB_KEY", context);
        }
    }

    public static class NewAdConfigDes extends Des {

        public NewAdConfigDes(Context context) {
            // The key is read from AppConfig once, when the instance is constructed.
            super(AppConfig.INSTANCE.encryptKey(), context);
        }

        @Override
        public String decode(byte[] bytes) {
            try {
                // Unlike the base decode, bytes go straight to AES without being read as text
                // first; any failure yields an empty string instead of an exception.
                return new String(CryptoUtils.decryptAes(bytes, key), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        public String encrypt(String content) {
            try {
                // Ciphertext is Base64-encoded without line breaks; failures are rethrown as
                // IllegalStateException rather than returning the input.
                return Base64.encodeToString(CryptoUtils.encryptAes(content.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Selector passed to create, which switches on the constant itself, so declaration order does
     * not matter.
     */
    public enum Which {
        Ab,
        AdConfig,
        Avoid,
        FreqTime,
        UserInfo,
        URoi,
        TeldeVex,
        NewAdConfig,
    }
}
