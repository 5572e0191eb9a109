package image.resource;

import C.l_2;
import E.v_2;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation implements l_2 {
    private static final l_2 INSTANCE = new IdentityTransformation();

    private IdentityTransformation() {
    }

    public static IdentityTransformation getInstance() {
        return (IdentityTransformation)INSTANCE;
    }

    @Override
    public void a(MessageDigest messageDigest) {
    }

    @Override
    public v_2 b(Context context, v_2 resource, int outWidth, int outHeight) {
        return resource;
    }
}
