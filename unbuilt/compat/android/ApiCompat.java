/*
 * Static one-call wrappers around Android platform APIs that need newer SDK levels. They fix the
 * constants used, such as image format, usage, buffer counts and package query flags, and they
 * give typed intent-extra lookups for the notification plugin. Callers must check the SDK level
 * themselves, because the lint checks are suppressed here.
 */
package compat.android;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter;

import java.io.Serializable;

/**
 * The NewApi check is suppressed for the whole class, so calling any of these wrappers on a
 * release that lacks the API fails at runtime.
 */
@SuppressWarnings("NewApi")
public abstract class ApiCompat {
  public static void applyImageFormat(ImageReader.Builder imageReader) {
    // PRIVATE lets the producer pick an opaque format that the app cannot read on the CPU.
    imageReader.setImageFormat(ImageFormat.PRIVATE);
  }

  public static void applyUsage(ImageReader.Builder imageReader) {
    // Buffers are marked for sampling by the GPU as textures.
    imageReader.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
  }

  @android.annotation.SuppressLint("NewApi")
  public static void applySmallBufferCount(ImageReader.Builder imageReader) {
    // The two buffer-count variants differ only in max images: 4 here and 7 in the large one.
    imageReader.setMaxImages(4);
  }

  @android.annotation.SuppressLint("NewApi")
  public static void applyLargeBufferCount(ImageReader.Builder imageReader) {
    imageReader.setMaxImages(7);
  }

  @android.annotation.SuppressLint("NewApi")
  public static void applyHidden(SurfaceControl.Builder builder) {
    // false leaves the surface shown instead of hidden.
    builder.setHidden(false);
  }

  public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
    // Requests application info including its meta-data bundle.
    return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
  }

  public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
    // Requests package info including its requested permissions.
    return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
  }

  public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
    // 0 means no extra resolve flags.
    return PackageManager.ResolveInfoFlags.of(0L);
  }

  @android.annotation.SuppressLint("NewApi")
  public static ImageReader.Builder createImageReaderBuilder(int width, int height) {
    return new ImageReader.Builder(width, height);
  }

  @android.annotation.SuppressLint("NewApi")
  public static Serializable getForegroundServiceStartParameter(Intent receiver) {
    // Uses the typed overload, so an extra of another class comes back as null instead of failing
    // a cast.
    return receiver.getSerializableExtra("com.dexterous.flutterlocalnotifications.ForegroundServiceStartParameter", ForegroundServiceStartParameter.class);
  }

  @android.annotation.SuppressLint("NewApi")
  public static Object getNotificationExtra(Intent receiver) {
    // Reads the "notification" extra only when it is a Notification.
    return receiver.getParcelableExtra("notification", Notification.class);
  }

  public static void doNothing() {
  }


  @android.annotation.SuppressLint("NewApi")
  public static void awaitFence(SyncFence syncFence) {
    // Blocks the calling thread until the fence signals, with no timeout.
    syncFence.awaitForever();
  }

  @android.annotation.SuppressLint("NewApi")
  public static void disableHandwriting(View decorView) {
    decorView.setAutoHandwritingEnabled(false);
  }

  public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, OnBackInvokedCallback callback) {
    // Registers at default priority, so the callback receives back events unless one registered at
    // a higher priority takes them.
    onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
  }
}
