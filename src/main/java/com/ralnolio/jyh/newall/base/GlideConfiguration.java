package com.ralnolio.jyh.newall.base;

import android.content.Context;

import com.bumptech.glide.i;
import com.bumptech.glide.j;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.b.f;
import com.bumptech.glide.load.engine.b.g;
import com.bumptech.glide.load.engine.b.h;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    /**
     * One eighth of the heap limit, so a 256 MB limit gives 32 MB. The long is cast to int before
     * dividing, which assumes the limit fits in an int.
     */
    private int memoryCacheSize = (((int) Runtime.getRuntime().maxMemory()) / 8);

    @Override
    public void a(Context context, i registry) {
    }

    @Override
    public void a(Context context, j builder) {
        // 104857600 bytes is 100 MiB; the next call uses the same size and names the directory
        // "cache".
        builder.a(new g(context, 104857600));
        builder.a(new f(context, "cache", 104857600));
        com.bumptech.glide.load.engine.b.j calculator = new com.bumptech.glide.load.engine.b.j(context);
        int bitmapPoolSize = calculator.a();
        int arrayPoolSize = calculator.b();
        builder.a(new h(bitmapPoolSize));
        builder.a(new com.bumptech.glide.load.engine.a.f(arrayPoolSize));
        builder.a(new h(this.memoryCacheSize));
        builder.a(new com.bumptech.glide.load.engine.a.f(this.memoryCacheSize));
        builder.a(DecodeFormat.PREFER_ARGB_8888);
    }
}
