package io.flutter.plugins;

import flutter.plugin.FlutterAndCdlPlugin;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the app's Flutter plugins.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(PluginRegistry registry) {
        registry.add(new FlutterAndCdlPlugin());
    }
}
