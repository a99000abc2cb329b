/*
 * Exposes a body-composition calculation to Dart over a Flutter method channel. When the plugin is
 * attached, it registers itself as the handler on the channel. A "calculate" call then reads the
 * body measurements from the call's arguments and passes them to the shared biaTool instance. The
 * result comes back to Dart as either a map of named values or an error. Any other method name is
 * answered as not implemented.
 */
package plugin.bia

import com.calrovia.algorithm.bia.biaTool
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class BiaPlugin : FlutterPlugin, MethodCallHandler {
    lateinit var channel: MethodChannel

    /**
     * The channel must be assigned here before any call can arrive, and the channel name must
     * match the one the Dart side uses.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "com.andonline.hearttrack.flutter_and_uc450_bia_sdk"
        )
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared, so the channel field stays assigned after detaching.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "calculate") {
            try {
                // A missing argument makes !! throw, and the catch below reports that as
                // UNKNOWN_ERROR rather than INVALID_ARGUMENT.
                val bodyHeight = call.argument<Double>("height")!!
                val bodyWeight = call.argument<Double>("weight")!!
                val age = call.argument<Int>("age")!!
                val sex = call.argument<Int>("gender")!!
                val impedance = call.argument<Int>("impedance")!!

                val tool = biaTool.getInstance()
                // Weight is passed before height, the reverse of the order they are read in, and
                // impedance is converted to Float while age and sex stay Int.
                val biaResult = tool.getBIAResult(bodyWeight.toFloat(), bodyHeight.toFloat(), age, sex, impedance.toFloat())

                // Any nonzero error_code ends the call here and is also sent as the error details.
                if (biaResult.error_code != 0) {
                    result.error("INVALID_ARGUMENT", "invalid or empty argynebt, error code: ${biaResult.error_code}", biaResult.error_code)
                    return
                }

                // These keys are the names Dart reads, and each value is passed through from
                // biaResult unchanged.
                val map = mapOf(
                    "muscleMassPercentage" to biaResult.Mus_per,
                    "bodyFatIndex" to biaResult.FMP,
                    "visceralFatIndex" to biaResult.VFL,
                    "bodyWaterIndex" to biaResult.TBW_per,
                    "basalMetabolicRate" to biaResult.BMR,
                    "fatFreeMass" to biaResult.FFM,
                    "muscleMass" to biaResult.Mus,
                    "totalBodyWater" to biaResult.TBW,
                    "protein" to biaResult.Protein,
                    "proteinPercentage" to biaResult.Protein_per,
                    "skeletalMuscleMass" to biaResult.SMM,
                    "skeletalMuscleMassPercentage" to biaResult.SMM_per,
                    "boneMass" to biaResult.Bone,
                    "minerals" to biaResult.Minerals,
                    "nonOsseous" to biaResult.non_osseous,
                    "visceralFatArea" to biaResult.VFA,
                    "bodyScore" to biaResult.Body_score,
                    "bodyAge" to biaResult.Body_age
                )
                result.success(map)
                return
            } catch (e: Exception) {
                result.error("UNKNOWN_ERROR", "Unknown error", e.toString())
                return
            }
        }
        // Reached only for method names other than "calculate", since every path inside that
        // branch returns.
        result.notImplemented()
    }
}
