/*
 * Reads an image file in two decoding passes. The first pass reads only its bounds to choose a
 * power-of-two sample size, and the second decodes at that size. The bitmap is emitted through an
 * Observable that fails if the file cannot be decoded.
 */
package com.brideno.refactor.download.png;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brideno.refactor.usecase.base.UseCase;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Decodes an image file into a bitmap no larger than MAX_SIDE on its longer side.
 */
public class GettingBitmapFromFileUseCase extends UseCase<Bitmap, File> {
    private static final int MAX_SIDE = 2048;

    @Override
    public Observable<Bitmap> buildUseCaseObservable(final File file) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decode(file, options);
                int sample = 1;
                // sample doubles until the longer side divided by it is at most MAX_SIDE. For
                // example, a 5000 px side gives 5000, then 2500, then 1250, so sample is 4.
                while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                    sample *= 2;
                }
                // New options, so that inJustDecodeBounds is off for the real decode.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap bitmap = decode(file, options);
                // A null result means the content is not a decodable image, and it is turned into
                // an error for subscribers.
                if (bitmap == null) {
                    throw new FileNotFoundException("not an image: " + file);
                }
                return bitmap;
            }
        });
    }

    /**
     * Each pass opens its own stream, because the bounds pass has already consumed the previous
     * one.
     */
    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(input, null, options);
        }
    }
}
