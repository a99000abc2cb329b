/*
 * Hosts the Flutter UI: it registers the generated plugins, wraps the Flutter view in a bridge,
 * and passes activity results, permission results, pause and resume on to a lifecycle helper built
 * on that bridge. The helper only exists after onCreate, so every forwarding callback checks it
 * for null first.
 */
package ca.velvavex.sphygmo;

import android.content.Intent;
import android.os.Bundle;

import app.device.bridge.LifecycleHelper;
import app.device.bridge.flutter.FlutterBridge;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {

  private FlutterBridge flutterBridge;
  private LifecycleHelper lifecycleHelper;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    super.onActivityResult(requestCode, resultCode, result);
    if (this.lifecycleHelper != null) {
      // Only the request code reaches the helper; resultCode and the returned Intent are not
      // forwarded.
      this.lifecycleHelper.handleRequestResult(requestCode);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GeneratedPluginRegistrant.registerWith(this);
    this.flutterBridge = new FlutterBridge(getFlutterView());
    // The bridge must be built first, because the helper is constructed with it.
    this.lifecycleHelper = new LifecycleHelper(this,flutterBridge);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (this.lifecycleHelper != null) 
    {
      this.lifecycleHelper.onPause();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if ((this.lifecycleHelper != null)) 
    {
      // Permission outcomes go to the same handler as activity results, keyed only by request
      // code, and the grant array is dropped.
      lifecycleHelper.handleRequestResult(requestCode);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.lifecycleHelper != null) 
    {
      this.lifecycleHelper.onResume();
    }
  }
}
