/*
 * Adds new FlutterAndCdlPlugin, BiaPlugin and BluetoothPlugin instances to the given registry in
 * that order, creating fresh instances on every call.
 */
package io.flutter.plugins;

import app.bluetooth.BluetoothPlugin;
import flutter.plugin.FlutterAndCdlPlugin;
import plugin.bia.BiaPlugin;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the app's Flutter plugins.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(PluginRegistry registry) {
        registry.add(new FlutterAndCdlPlugin());
        registry.add(new BiaPlugin());
        registry.add(new BluetoothPlugin());
    }
}
