/*
 * Plays frames one at a time: each frame is loaded as a Bitmap through a Glide request, and a
 * Handler paces when it is shown. a() sets the running flag and calls e(), which calls the
 * decoder, computes a display time and starts a request into a new a_2 target. When the bitmap
 * arrives, the target posts message 1 for that time, and callback c passes it to a(a_2), which
 * makes it current, reports its index to the listener and calls e() again. Replaced frames, and
 * frames that arrive after c(), are passed to com.bumptech.glide.i.a through message 2.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.security.MessageDigest;
import java.util.UUID;

class f {
    private final com.bumptech.glide.b.a_2 b;
    /**
     * Frame currently shown; null before the first frame arrives and after c().
     */
    private a_2 g;
    private e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> f_3;
    private final Handler c;
    /**
     * Running flag, set by a() and cleared by b(); while it is false, e() starts no load.
     */
    private boolean d = false;
    /**
     * True while a frame request is in flight, so e() never starts a second one before a(a_2)
     * resets it.
     */
    private boolean e = false;
    private final b a;
    /**
     * Set by c() and reset by a(); while it is true, arriving frames are released through message
     * 2 instead of shown.
     */
    private boolean h;

    public f(Context context, b listener, com.bumptech.glide.b.a_2 decoder,
             int width, int height) {
        this(listener, decoder, null,
                a(context, decoder, width, height,
                        com.bumptech.glide.i.a(context).a()));
    }


    f(b listener, com.bumptech.glide.b.a_2 decoder, Handler handler,
      e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
        // With no handler given, messages go to the main looper and are handled by c, so frames
        // are taken in on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new c());
        }

        this.a = listener;
        this.b = decoder;
        this.c = handler;
        this.f_3 = requestBuilder;
    }


    private static e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> a(
            Context context,
            com.bumptech.glide.b.a_2 decoder,
            int width,
            int height,
            com.bumptech.glide.load.engine.a.c pool) {
        h bitmapPool = new h(pool);
        g model = new g();
        com.bumptech.glide.load.a_2 frameOption = com.bumptech.glide.load.resource.a_2.b();

        // Frames are requested with DiskCacheStrategy.NONE, so none is written to the disk cache.
        return com.bumptech.glide.i.b(context)
                .a(model, com.bumptech.glide.b.a_2.class)
                .a(decoder)
                .a(Bitmap.class)
                .b(frameOption)
                .b(bitmapPool)
                .b(true)
                .b(DiskCacheStrategy.NONE)
                .b(width, height);
    }

    private void e() {
        if (!d || e) {
            return;
        }

        e = true;
        b.a();
        // Example: an uptime of 1000 and a b.b() of 100 give a target time of 1100; a frame that
        // loads sooner is still held until then.
        long targetTime = SystemClock.uptimeMillis() + b.b();

        a_2 target = new a_2(c, b.d(), targetTime);
        // Each request gets a fresh d, which never equals an earlier one because each holds its
        // own random UUID.
        f_3.b(new d()).a(target);
    }

    public void a() {
        if (d) {
            return;
        }

        d = true;
        // Starting again lifts the cleared state left by c().
        h = false;

        e();
    }

    public void a(com.bumptech.glide.load.f<Bitmap> frameTransformation) {
        if (frameTransformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        // The builder call's result replaces f_3, so only requests started after this call use the
        // transformation.
        this.f_3 = f_3.b(new com.bumptech.glide.load.f[]{frameTransformation});
    }

    void a(a_2 frame) {
        // After c(), the arriving frame is released instead of shown.
        if (h) {
            c.obtainMessage(2, frame).sendToTarget();
            return;
        }

        a_2 previous = g;
        g = frame;
        a.b(frame.b);

        if (previous != null) {
            // The old frame is released only after g points at the new one.
            c.obtainMessage(2, previous).sendToTarget();
        }

        // Clearing the loading flag lets e() start the next frame; if b() was called meanwhile,
        // e() returns and playback stops after this frame.
        e = false;
        e();
    }

    public void b() {
        // A request already in flight still completes and its frame is shown; only the following
        // load is skipped.
        d = false;
    }

    public void c() {
        b();
        if (g != null) {
            com.bumptech.glide.i.a(g);
            g = null;
        }
        h = true;
    }

    static class d implements b_2 {
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID uuid) {
            this.a = uuid;
        }

        @Override
        public void a(MessageDigest messageDigest) {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof d) {
                d other = (d) o;
                // Equality depends only on the UUID.
                return other.a.equals(a);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }
    }

    static class a_2 extends com.bumptech.glide.request.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;
        private Bitmap d;

        public a_2(Handler handler, int frameIndex, long targetTime) {
            this.a = handler;
            this.b = frameIndex;
            this.c = targetTime;
        }

        public Bitmap a() {
            return d;
        }

        @Override
        public void a(Bitmap resource,
                      com.bumptech.glide.request.a.c<? super Bitmap> ignored) {
            this.d = resource;
            Message msg = a.obtainMessage(1, this);
            // sendMessageAtTime holds the frame until its target time; a frame that loads after
            // that time is delivered at once.
            a.sendMessageAtTime(msg, c);
        }
    }

    private class c implements Handler.Callback {

        // what == 1: a frame is ready to show; what == 2: a frame is to be cleared
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                a_2 target = (a_2) msg.obj;
                a(target);
                return true;
            }

            if (msg.what == 2) {
                com.bumptech.glide.i.a((a_2) msg.obj);
            }

            return false;
        }
    }

    public interface b {

        void b(int index);
    }

    public Bitmap d() {
        // Null until the first frame is shown, and again after c().
        return g != null ? g.a() : null;
    }

}
