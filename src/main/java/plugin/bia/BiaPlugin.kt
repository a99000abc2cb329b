package plugin.bia

import com.calrovia.algorithm.bia.biaTool
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Flutter plugin that runs the BIA body-composition calculation for the "calculate" method and
 * returns its results as a map.
 */
class BiaPlugin : FlutterPlugin, MethodCallHandler {
    lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "com.andonline.hearttrack.flutter_and_uc450_bia_sdk"
        )
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "calculate") {
            try {
                // Each argument is force-unwrapped, so a missing or mistyped value throws and is
                // reported as UNKNOWN_ERROR by the catch below.
                val bodyHeight = call.argument<Double>("height")!!
                val bodyWeight = call.argument<Double>("weight")!!
                val age = call.argument<Int>("age")!!
                val sex = call.argument<Int>("gender")!!
                val imp = call.argument<Int>("impedance")!!

                val tool = biaTool.getInstance()
                // Height and weight arrive as Double from Dart but the tool takes Float, so
                // precision is narrowed here.
                val valuePair = tool.getBIAResult(bodyWeight.toFloat(), bodyHeight.toFloat(), age, sex, imp.toFloat())

                // A nonzero error_code means the result fields are not meaningful, so none of them
                // are returned.
                if (valuePair.error_code != 0) {
                    result.error("INVALID_ARGUMENT", "invalid or empty argynebt, error code: ${valuePair.error_code}", valuePair.error_code)
                    return
                }

                // These keys are the contract with the Dart side; renaming one silently drops that
                // value there.
                val map = mapOf(
                    "muscleMassPercentage" to valuePair.Mus_per,
                    "bodyFatIndex" to valuePair.FMP,
                    "visceralFatIndex" to valuePair.VFL,
                    "bodyWaterIndex" to valuePair.TBW_per,
                    "basalMetabolicRate" to valuePair.BMR,
                    "fatFreeMass" to valuePair.FFM,
                    "muscleMass" to valuePair.Mus,
                    "totalBodyWater" to valuePair.TBW,
                    "protein" to valuePair.Protein,
                    "proteinPercentage" to valuePair.Protein_per,
                    "skeletalMuscleMass" to valuePair.SMM,
                    "skeletalMuscleMassPercentage" to valuePair.SMM_per,
                    "boneMass" to valuePair.Bone,
                    "minerals" to valuePair.Minerals,
                    "nonOsseous" to valuePair.non_osseous,
                    "visceralFatArea" to valuePair.VFA,
                    "bodyScore" to valuePair.Body_score,
                    "bodyAge" to valuePair.Body_age
                )
                result.success(map)
                return
            } catch (e: Exception) {
                result.error("UNKNOWN_ERROR", "Unknown error", e.toString())
                return
            }
        }
        // Reached for any method other than "calculate".
        result.notImplemented()
    }
}
