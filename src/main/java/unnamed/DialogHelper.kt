@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.app.Activity
import android.app.IntentService
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import android.view.PointerIcon
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.joaomgcd.taskerpluginlibrary.condition.TaskerPluginRunnerCondition
import com.zalvifen.penstar.R
import com.zalvifen.penstar.activities.MainActivity
import java.lang.reflect.Field
import java.lang.reflect.Member
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashSet
import java.util.Objects
import java.util.WeakHashMap
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Assorted static helpers for views, dialogs, parcels, UTF-8 checks and reflection,
 * plus abstract atomic operations implemented by subclasses.
 */
abstract class DialogHelper {

    abstract fun putNext(waiter: WaiterNode?, next: WaiterNode?)

    abstract fun putThread(waiter: WaiterNode?, thread: Thread?)

    abstract fun compareAndSetListener(future: FutureBase?, listener: ListenerNode?): Boolean

    abstract fun casValue(future: FutureBase?, expect: Any?, update: Any?): Boolean

    abstract fun casWaiters(future: FutureBase?, expect: WaiterNode?, update: WaiterNode?): Boolean

    abstract fun transform(value: Any?): Any?

    abstract fun isSupported(): Boolean

    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmField
        var cachedFlag: Boolean? = null

        @JvmField
        val NO_DECISION = NamedMarker("NO_DECISION", 1)

        @JvmField
        val INVALID_MODULE_NOTIFIER = NamedMarker("InvalidModuleNotifier", 0)

        // Version tags, each three ASCII digits followed by a zero byte
        @JvmField
        val VERSION_015 = byteArrayOf(48, 49, 53, 0)

        @JvmField
        val VERSION_010 = byteArrayOf(48, 49, 48, 0)

        @JvmField
        val VERSION_009 = byteArrayOf(48, 48, 57, 0)

        @JvmField
        val VERSION_005 = byteArrayOf(48, 48, 53, 0)

        @JvmField
        val VERSION_001 = byteArrayOf(48, 48, 49, 0)

        @JvmField
        val METADATA_VERSION_001 = byteArrayOf(48, 48, 49, 0)

        @JvmField
        val METADATA_VERSION_002 = byteArrayOf(48, 48, 50, 0)

        @JvmField
        val STATE_LIST_ANIMATOR_ATTRS = intArrayOf(android.R.attr.stateListAnimator)

        @JvmStatic
        fun isLayoutRtl(view: View): Boolean {
            val views: WeakHashMap<*, *> = ViewCompatState.viewMap
            // Layout direction 1 is right-to-left.
            return view.layoutDirection == 1
        }

        /**
         * Calls the View method by reflection with a null Rect. It returns false when the method
         * is not found or does not return a Boolean, so false does not prove the view is hidden.
         */
        @JvmStatic
        fun isVisibleToUser(view: View): Boolean {
            val parameterTypes = arrayOf<Class<*>>(Rect::class.java)
            val method = ReflectUtils.getDeclaredMethod(View::class.java, "isVisibleToUser", *parameterTypes)
            if (method != null) {
                val result = ReflectUtils.invoke(view, method, *arrayOf<Any?>(null))
                if (result is Boolean) {
                    return result
                }
            }
            return false
        }

        @JvmStatic
        fun notifyAccessibilityStateChanged(view: TextView) {
            // Up to SDK 30 the plain method name is looked up. Above that the lookup happens only
            // when SemUtils.isSemAvailable, under a "hidden_" prefixed name; otherwise nothing
            // happens.
            val sdk = Build.VERSION.SDK_INT
            val intClass: Class<Int> = Integer.TYPE
            val method: Method?
            if (sdk <= 30) {
                val parameterTypes = arrayOf<Class<*>>(intClass)
                method = ReflectUtils.getMethod(View::class.java, "notifyViewAccessibilityStateChangedIfNeeded", *parameterTypes)
            } else {
                if (!SemUtils.isSemAvailable()) {
                    return
                }
                val parameterTypes = arrayOf<Class<*>>(intClass)
                method = ReflectUtils.getMethod(View::class.java, "hidden_notifyViewAccessibilityStateChangedIfNeeded", *parameterTypes)
            }
            if (method != null) {
                // A method that was not found is skipped silently. 0 is always passed as the
                // argument.
                ReflectUtils.invoke(view, method, 0)
            }
        }

        @JvmStatic
        fun fixHintForInputConnection(info: EditorInfo, connection: InputConnection?, view: TextView) {
            if (connection != null && info.hintText == null) {
                // Walks up the view hierarchy without acting on any parent
                var parent: ViewParent? = view.parent
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }

        /**
         * Maps the numeric tintMode attribute values. Any other number returns defaultMode.
         */
        @JvmStatic
        fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? {
            return when (value) {
                3 -> PorterDuff.Mode.SRC_OVER
                5 -> PorterDuff.Mode.SRC_IN
                9 -> PorterDuff.Mode.SRC_ATOP
                14 -> PorterDuff.Mode.MULTIPLY
                15 -> PorterDuff.Mode.SCREEN
                16 -> PorterDuff.Mode.ADD
                else -> defaultMode
            }
        }

        /**
         * Checks the UTF-8 bytes in [start, limit): 0 if complete and well formed,
         * -1 if malformed, otherwise a state describing the incomplete trailing sequence.
         */
        @JvmStatic
        fun partialUtf8State(start: Int, limit: Int, bytes: ByteArray): Int {
            var index = start
            // skip the ASCII prefix
            while (index < limit && bytes[index] >= 0) {
                index++
            }
            // A range that is empty or all ASCII is complete, so the result is 0.
            if (index >= limit) {
                return 0
            }
            while (index < limit) {
                val next = index + 1
                val lead = bytes[index]
                // Continuation bytes 0x80..0xBF are -128..-65 as signed bytes, which is why "<=
                // -65" tests for a continuation byte throughout.
                if (lead < 0) {
                    // Below -32 (0xE0) is a two-byte lead. Stray continuation bytes also land here
                    // and fail the -62 (0xC2) check, which also rejects the overlong leads 0xC0
                    // and 0xC1.
                    if (lead < -32) {
                        if (next >= limit) {
                            // A two-byte lead as the last byte is incomplete and the lead itself
                            // is the state, e.g. 0xC3 returns -61.
                            return lead.toInt()
                        }
                        if (lead >= -62) {
                            index += 2
                            if (bytes[next] <= -65) {
                                continue
                            }
                        }
                    } else if (lead < -16) {
                        // A three-byte lead 0xE0..0xEF with fewer than two bytes after it is
                        // incomplete.
                        if (next >= limit - 1) {
                            return incompleteUtf8StateFor(next, limit, bytes)
                        }
                        val third = index + 2
                        val second = bytes[next]
                        // After 0xE0 the second byte must be at least 0xA0 (-96), which rejects
                        // overlong forms. After 0xED it must be below 0xA0, which rejects
                        // surrogate code points.
                        if (second <= -65 && (lead.toInt() != -32 || second >= -96) && (lead.toInt() != -19 || second < -96)) {
                            index += 3
                            if (bytes[third] <= -65) {
                                continue
                            }
                        }
                    } else {
                        // A four-byte lead (0xF0 and up) with fewer than three bytes after it is
                        // incomplete. Leads above 0xF4 become -1 in incompleteUtf8StateFor.
                        if (next >= limit - 2) {
                            return incompleteUtf8StateFor(next, limit, bytes)
                        }
                        val third = index + 2
                        var second = bytes[next].toInt()
                        if (second <= -65) {
                            second += 112
                            // Adding 112 (0x70) and shifting the lead into the top bits leaves
                            // zero only for lead and second-byte pairs in the valid four-byte
                            // range. This rejects overlong 0xF0 forms, values above U+10FFFF and
                            // leads above 0xF4.
                            if ((second + (lead.toInt() shl 28)) shr 30 == 0) {
                                val fourth = index + 3
                                if (bytes[third] <= -65) {
                                    index += 4
                                    if (bytes[fourth] <= -65) {
                                        continue
                                    }
                                }
                            }
                        }
                    }
                    // Every failed check falls through to here, so one bad sequence makes the
                    // whole range -1 even if later bytes are fine.
                    return -1
                }
                // An ASCII byte after the first non-ASCII one is consumed singly.
                index = next
            }
            return 0
        }

        /**
         * This is a no-op unless SemUtils.isSemAvailable. From SDK 29 the "hidden_" name is found
         * with getDeclaredMethod, before that the plain name with getMethod.
         */
        @JvmStatic
        fun setHoverPopupType(view: View, type: Int) {
            if (SemUtils.isSemAvailable()) {
                val sdk = Build.VERSION.SDK_INT
                val intClass: Class<Int> = Integer.TYPE
                val method: Method?
                if (sdk >= 29) {
                    val parameterTypes = arrayOf<Class<*>>(intClass)
                    method = ReflectUtils.getDeclaredMethod(View::class.java, "hidden_semSetHoverPopupType", *parameterTypes)
                } else {
                    val parameterTypes = arrayOf<Class<*>>(intClass)
                    method = ReflectUtils.getMethod(View::class.java, "semSetHoverPopupType", *parameterTypes)
                }
                if (method != null) {
                    ReflectUtils.invoke(view, method, type)
                }
            }
        }

        /**
         * Same lookup rules as setHoverPopupType. icon may be null and is passed on as is.
         */
        @JvmStatic
        fun setPointerIcon(view: View, type: Int, icon: PointerIcon?) {
            if (SemUtils.isSemAvailable()) {
                val sdk = Build.VERSION.SDK_INT
                val intClass: Class<Int> = Integer.TYPE
                val method: Method?
                if (sdk >= 29) {
                    val parameterTypes = arrayOf<Class<*>>(intClass, PointerIcon::class.java)
                    method = ReflectUtils.getDeclaredMethod(View::class.java, "hidden_semSetPointerIcon", *parameterTypes)
                } else {
                    val parameterTypes = arrayOf<Class<*>>(intClass, PointerIcon::class.java)
                    method = ReflectUtils.getMethod(View::class.java, "semSetPointerIcon", *parameterTypes)
                }
                if (method != null) {
                    ReflectUtils.invoke(view, method, type, icon)
                }
            }
        }

        /** Stores the dark mode (0 light, 1 dark, 2 follow system) and applies it. */
        @JvmStatic
        fun setDarkMode(activity: ThemedActivity, mode: Int) {
            // The preference is written only when it changes, but the night mode is applied on
            // every call.
            if (getDarkMode(activity) != mode) {
                activity.getSharedPreferences("DarkModeUtils", 0).edit().putInt("dark_mode", mode).apply()
            }
            // Stored mode 0 maps to night mode 1, mode 1 to 2, and mode 2 to -1. Any other value
            // is treated like 0.
            if (mode != 2) {
                AppDelegate.setDefaultNightMode(if (mode != 1) 1 else 2)
            } else {
                AppDelegate.setDefaultNightMode(-1)
            }
            (activity.getAppDelegate() as AppDelegateImpl).applyDayNight(true, true)
        }

        @JvmStatic
        fun setElevationAnimator(layout: AppBarLayout, elevation: Float) {
            val duration = layout.resources.getInteger(R.integer.app_bar_elevation_anim_duration)
            // StateListAnimator uses the first state set that matches, so order matters: the
            // liftable set first, enabled next, and the empty set last as a catch-all.
            val animator = StateListAnimator()
            // A negative entry requires that state to be absent.
            val liftableState = intArrayOf(android.R.attr.state_enabled, R.attr.state_liftable, -2130969944)
            val flatAnimator = ObjectAnimator.ofFloat(layout, "elevation", 0.0f)
            val durationMillis = duration.toLong()
            animator.addState(liftableState, flatAnimator.setDuration(durationMillis))
            animator.addState(intArrayOf(android.R.attr.state_enabled),
                    ObjectAnimator.ofFloat(layout, "elevation", elevation).setDuration(durationMillis))
            // Outside the enabled states, elevation drops to 0 at once with no animation.
            animator.addState(IntArray(0), ObjectAnimator.ofFloat(layout, "elevation", 0.0f).setDuration(0L))
            layout.stateListAnimator = animator
        }

        /**
         * None of these dialogs is cancelable, so only a button dismisses them.
         */
        @JvmStatic
        fun showActionDialog(context: Context, title: String?, message: String?, buttonText: String?, intent: Intent?) {
            val builder = DialogBuilder(context)
            val params = builder.params as DialogParams
            params.title = title
            params.message = message
            val listener = IntentLauncherListener(intent, context, 1)
            params.positiveButtonText = buttonText
            params.positiveButtonListener = listener
            builder.setNegativeButton(R.string.dialog_button_dismiss, null)
            params.cancelable = false
            builder.show()
        }

        @JvmStatic
        fun showDismissibleInfoDialog(activity: MainActivity, title: String?, message: String?, key: String?) {
            // Shown only while the stored int for key is 0; a missing key also reads as 0.
            if (AppPreferences.prefs.getInt(key, 0) == 0) {
                val builder = DialogBuilder(activity)
                val params = builder.params as DialogParams
                params.title = title
                params.message = message
                builder.setPositiveButton(R.string.dialog_button_understood, null)
                builder.setNegativeButton(R.string.dialog_button_dont_show_again, DontShowAgainListener(key, 1))
                params.cancelable = false
                builder.show()
            }
        }

        @JvmStatic
        fun showGrantDialog(context: Context, title: String?, message: String?, intent: Intent?) {
            val builder = DialogBuilder(context)
            val params = builder.params as DialogParams
            params.title = title
            params.message = message
            builder.setPositiveButton(R.string.dialog_button_grant, IntentLauncherListener(intent, context, 0))
            builder.setNegativeButton(R.string.dialog_button_dismiss, null)
            params.cancelable = false
            builder.show()
        }

        @JvmStatic
        fun showMissingPermissionDialog(context: Context, message: String?) {
            val builder = DialogBuilder(context)
            builder.setTitle(R.string.dialog_missing_permission_title)
            val params = builder.params as DialogParams
            params.message = message
            builder.setPositiveButton(R.string.dialog_button_manage_permissions, SettingsLauncherListener(context, 1))
            builder.setNegativeButton(R.string.dialog_button_dismiss, null)
            params.cancelable = false
            builder.show()
        }

        @JvmStatic
        fun showOneTimeInfoDialog(context: Context, title: String?, message: String?, key: String?) {
            // Here the positive button itself carries the DontShowAgainListener.
            if (AppPreferences.prefs.getInt(key, 0) == 0) {
                val builder = DialogBuilder(context)
                val params = builder.params as DialogParams
                params.title = title
                params.message = message
                builder.setPositiveButton(R.string.dialog_button_understood, DontShowAgainListener(key, 0))
                params.cancelable = false
                builder.show()
            }
        }

        @JvmStatic
        fun showInfoDialog(context: Context, title: String?, message: String?) {
            val builder = DialogBuilder(context)
            val params = builder.params as DialogParams
            params.title = title
            params.message = message
            builder.setPositiveButton(R.string.dialog_button_understood, null)
            params.cancelable = false
            builder.show()
        }

        @JvmStatic
        fun signatureName(descriptor: ClassDescRef, name: String): String {
            val mapperName = KotlinJavaMapper.mapperName
            val fqName = DescriptorHelper.fqNameOf(descriptor).toUnsafe()
            val javaClassId = KotlinJavaMapper.mapKotlinToJava(fqName)
            // Uses the Java class's internal name when the Kotlin name maps to one, otherwise the
            // descriptor's own internal name. The member name follows a dot.
            return (if (javaClassId != null) InternalNames.internalNameOf(javaClassId)
                    else TypeSignatures.computeInternalName(descriptor, MappingConfig.DEFAULT)) + "." + name
        }

        // defaults is a bit mask of the arguments to replace with their default values
        @JvmStatic
        fun createTypeAttributes(usage: TypeUsageRef, isForAnnotation: Boolean, boundParameter: BoundTypeParameter?, defaults: Int): TypeAttributesRef {
            // Bit 1 forces forAnnotation to false. Bit 2 makes the second argument false (it is
            // true otherwise). Bit 4 drops the bound, leaving the set null.
            val forAnnotation = if ((defaults and 1) != 0) false else isForAnnotation
            val isRaw = (defaults and 2) == 0
            val noBounds: Set<*>? = null
            var bound = boundParameter
            if ((defaults and 4) != 0) {
                bound = null
            }
            val bounds = if (bound != null) SetOps.setOf(bound) else noBounds
            return TypeAttributesRef(usage, isRaw, forAnnotation, bounds, 34)
        }

        @JvmStatic
        fun topLevelClassId(fqName: FqNameRef): ClassIdRef {
            // The parent name becomes the package, so this fits only top-level classes.
            return ClassIdRef(fqName.parent(), Objects.requireNonNull(fqName.shortName()))
        }

        @JvmStatic
        fun isEitherSideResizable(widthState: Int, heightState: Int, widthMode: Int, heightMode: Int): Boolean {
            // A side counts when its mode is 1 or 2, or when its mode is 4 and its state is not 2.
            return (widthMode == 1 || widthMode == 2 || (widthMode == 4 && widthState != 2))
                    || (heightMode == 1 || heightMode == 2 || (heightMode == 4 && heightState != 2))
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, id: Int, value: Parcelable?, flags: Int) {
            if (value == null) {
                return
            }
            val start = beginField(parcel, id)
            value.writeToParcel(parcel, flags)
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeString(parcel: Parcel, id: Int, value: String?) {
            if (value == null) {
                return
            }
            val start = beginField(parcel, id)
            parcel.writeString(value)
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeTypedArray(parcel: Parcel, id: Int, values: Array<out Parcelable?>?, flags: Int) {
            if (values == null) {
                return
            }
            val start = beginField(parcel, id)
            val length = values.size
            // Layout is the count, then for each element either 0 for null, or a length int
            // followed by the element's bytes.
            parcel.writeInt(length)
            for (index in 0 until length) {
                val value = values[index]
                if (value == null) {
                    parcel.writeInt(0)
                } else {
                    val sizePosition = parcel.dataPosition()
                    // The 1 is a placeholder at sizePosition, overwritten with the element's byte
                    // length once known. Example: an element writing 12 bytes leaves 12 there, and
                    // the position returns to the element's end.
                    parcel.writeInt(1)
                    val dataStart = parcel.dataPosition()
                    value.writeToParcel(parcel, flags)
                    val dataEnd = parcel.dataPosition()
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(dataEnd - dataStart)
                    parcel.setDataPosition(dataEnd)
                }
            }
            finishField(parcel, start)
        }

        @JvmStatic
        fun writeTypedList(parcel: Parcel, id: Int, values: List<*>?) {
            if (values == null) {
                return
            }
            val start = beginField(parcel, id)
            val size = values.size
            parcel.writeInt(size)
            for (index in 0 until size) {
                // Each non-null element must be Parcelable or the cast throws.
                val value = values[index] as Parcelable?
                if (value == null) {
                    parcel.writeInt(0)
                } else {
                    val sizePosition = parcel.dataPosition()
                    parcel.writeInt(1)
                    val dataStart = parcel.dataPosition()
                    // Elements are always written with flags 0 here, unlike writeTypedArray.
                    value.writeToParcel(parcel, 0)
                    val dataEnd = parcel.dataPosition()
                    parcel.setDataPosition(sizePosition)
                    parcel.writeInt(dataEnd - dataStart)
                    parcel.setDataPosition(dataEnd)
                }
            }
            finishField(parcel, start)
        }

        @JvmStatic
        fun runConditionQuery(context: Context, intent: Intent?, bundle: Bundle, sender: ResultSender) {
            val condition: TaskerPluginRunnerCondition<*, *, *>?
            if (intent != null) {
                // A missing runner class name, a failed lookup, or a failed no-arg construction or
                // cast all leave condition null.
                val runnerClassName = TaskerExtras.extrasOf(intent).getString("net.dinglisch.android.tasker.extras.ACTION_RUNNER_CLASS", null)
                if (runnerClassName != null) {
                    var runnerClass: Class<*>?
                    try {
                        runnerClass = Class.forName(runnerClassName)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        runnerClass = null
                    }
                    if (runnerClass != null) {
                        condition = try {
                            runnerClass.newInstance() as TaskerPluginRunnerCondition<*, *, *>
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            null
                        }
                    } else {
                        condition = null
                    }
                } else {
                    condition = null
                }
            } else {
                condition = null
            }
            val result: ConditionResult?
            if (condition != null) {
                result = condition.getResultFromIntent(context, intent)
            } else {
                result = null
            }
            // An IntentService leaves the foreground unless the result asks to keep it. This
            // happens before the result is sent.
            if (context is IntentService && (result == null || !result.keepForeground)) {
                ForegroundHelper.stopForeground(ForegroundNotifier.Companion, context as Service, null, false, 6)
            }
            val resultCode: Int
            if (result != null) {
                resultCode = result.resultCode
                bundle.putBundle("net.dinglisch.android.tasker.extras.VARIABLES", result.variables)
            } else {
                // Without a result, code 18 is sent and no variables are added to the bundle.
                resultCode = 18
            }
            sender.send(resultCode, bundle)
        }

        /** Writes a field header with a placeholder length and returns the data start position. */
        @JvmStatic
        fun beginField(parcel: Parcel, id: Int): Int {
            // Setting all 16 high bits marks that the length is in the next int rather than packed
            // into the header. The id must fit in the low 16 bits.
            parcel.writeInt(id or 0xffff0000.toInt())
            // This is a placeholder length, overwritten by finishField.
            parcel.writeInt(0)
            return parcel.dataPosition()
        }

        @JvmStatic
        fun buildInnerTypeChain(type: SimpleTypeRef, classifier: ClassifierRef?, index: Int): InnerTypeChain? {
            val noOuter: ClassifierRef? = null
            if (classifier != null && !ErrorTypes.isError(classifier)) {
                // Arguments are listed innermost class first: an inner class takes its own count
                // starting at index, and its container continues from end. Example: for
                // Outer<A>.Inner<B> the list is [B, A]; Inner takes [B], then Outer at index 1
                // takes [A].
                val end = classifier.getDeclaredTypeParameters().size + index
                if (!classifier.isInner()) {
                    if (end != type.getArguments().size) {
                        DescriptorChecks.isLocal(classifier)
                    }
                    // A non-inner class takes all remaining arguments and ends the chain.
                    return InnerTypeChain(classifier, type.getArguments().subList(index, type.getArguments().size), null)
                }
                val arguments = type.getArguments().subList(index, end)
                val container: DeclarationRef? = classifier.getContainingDeclaration()
                return InnerTypeChain(classifier, arguments,
                        buildInnerTypeChain(type, if (container is ClassifierRef) container else noOuter, end))
            }
            // A null or error classifier gives null.
            return null
        }

        /** Replaces each %s in the template by an argument; extra arguments are appended in brackets. */
        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            // Arguments are first replaced in place by their strings, so toString runs once per
            // argument.
            var argIndex = 0
            var index = 0
            var length = values.size
            while (true) {
                length = values.size
                if (index >= length) {
                    break
                }
                val value = values[index]
                val text: String
                if (value == null) {
                    text = "null"
                } else {
                    // A throwing toString does not abort formatting. It is logged and replaced by
                    // "<Class@hexhash threw ExceptionClass>".
                    text = try {
                        value.toString()
                    } catch (e: Exception) {
                        val objectName = value.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(value))
                        Logger.getLogger("com.google.common.base.Strings")
                                .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                        "Exception during lenientFormat for " + objectName, e)
                        "<" + objectName + " threw " + e.javaClass.name + ">"
                    }
                }
                values[index] = text
                index++
            }
            val templateLength = template.length
            // The capacity guesses 16 characters per argument and only sizes the buffer.
            val builder = StringBuilder(templateLength + length * 16)
            var start = 0
            var argCount = values.size
            while (true) {
                argCount = values.size
                if (argIndex >= argCount) {
                    break
                }
                // Placeholders are matched left to right. A %s with no argument left stays in the
                // output literally.
                val placeholder = template.indexOf("%s", start)
                if (placeholder == -1) {
                    break
                }
                builder.append(template, start, placeholder)
                builder.append(values[argIndex])
                argIndex++
                start = placeholder + 2
            }
            builder.append(template, start, template.length)
            // Arguments beyond the placeholders are appended in brackets, e.g. ("a %s b", 1, 2)
            // gives "a 1 b [2]".
            if (argIndex < argCount) {
                builder.append(" [")
                builder.append(values[argIndex])
                for (rest in argIndex + 1 until values.size) {
                    builder.append(", ")
                    builder.append(values[rest])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        /** Fills in the length left open by [beginField]. */
        @JvmStatic
        fun finishField(parcel: Parcel, start: Int) {
            val end = parcel.dataPosition()
            // start - 4 is the placeholder written by beginField, so start must come from
            // beginField on the same parcel. The position is restored to the end afterwards so
            // later writes append.
            parcel.setDataPosition(start - 4)
            parcel.writeInt(end - start)
            parcel.setDataPosition(end)
        }

        /**
         * The length is packed into the high 16 bits. It must fit in 16 bits and must not be
         * 0xffff, which beginField reserves as its marker.
         */
        @JvmStatic
        fun writeHeader(parcel: Parcel, id: Int, length: Int) {
            parcel.writeInt(id or (length shl 16))
        }

        @JvmStatic
        fun checkNotNullValue(value: Any?, message: String?) {
            if (value != null) {
                return
            }
            NullChecks.throwNullPointer(message)
        }

        /** Declared type parameters followed by those captured from enclosing declarations. */
        @JvmStatic
        fun computeTypeParameters(classifier: ClassifierRef): List<*> {
            val declared = classifier.getDeclaredTypeParameters()
            // A class that is neither inner nor declared inside a callable captures nothing.
            if (!classifier.isInner() && classifier.getContainingDeclaration() !is CallableRef) {
                return declared
            }
            val helperMarker = DescriptorHelper.marker
            val parentStep = ParentStep.INSTANCE
            val ancestors = SequenceOps.generateFrom(classifier, parentStep)
            // The ancestor sequence starts at the classifier itself, so its first element is
            // dropped.
            val withoutSelf: LazySeq = if (ancestors is SkippableSeq) ancestors.dropFirst() else SkipSeq(ancestors, 1)
            val wrapped = WrapSeq(4, withoutSelf)
            val classifierFilter = ClassifierFilter.INSTANCE
            val filtered = FilterSeq(wrapped, true, classifierFilter)
            val mapper = TypeParametersMapper.INSTANCE
            val outerDeclarationParameters = SequenceOps.toList(FlattenSeq(filtered, mapper, IteratorProvider.INSTANCE))
            val ancestorsAgain = SequenceOps.generateFrom(classifier, parentStep)
            val trimmed: LazySeq = if (ancestorsAgain is SkippableSeq) ancestorsAgain.dropFirst() else SkipSeq(ancestorsAgain, 1)
            val iterator = trimmed.iterator()
            var outerClassParameters: List<*>? = null
            var found: Any?
            // first enclosing class descriptor
            do {
                val hasNext = iterator.hasNext()
                if (!hasNext) {
                    found = null
                    break
                }
                found = iterator.next()
            } while (found !is ClassDescRef)
            // This is the nearest enclosing class descriptor, or null when there is none.
            val outerClass: ClassifierDescRef? = found as ClassDescRef?
            if (outerClass != null) {
                val constructor = outerClass.getTypeConstructor()
                if (constructor != null) {
                    outerClassParameters = constructor.getParameters()
                }
            }
            if (outerClassParameters == null) {
                outerClassParameters = EmptyListHolder.EMPTY
            }
            // With nothing captured, the declared list is returned as is.
            if (outerDeclarationParameters.isEmpty() && outerClassParameters.isEmpty()) {
                val result = classifier.getDeclaredTypeParameters()
                return result
            }
            val combined = ListOps.plus(outerDeclarationParameters, outerClassParameters)
            val captured = ArrayList<Any?>(CollectionOps.sizeOrDefault(combined))
            @Suppress("UNCHECKED_CAST")
            for (parameter in combined as ArrayList<TypeParameterRef>) {
                val size = declared.size
                captured.add(CapturedParameterRef(parameter, classifier, size))
            }
            // Captured parameters follow the declared ones, with outer-declaration parameters
            // before outer-class ones.
            return ListOps.plus(declared, captured)
        }

        /** Expands type parameters and inline classes to the underlying type; null on a cycle. */
        @JvmStatic
        fun expandTypeInner(type: TypeRef, visited: HashSet<Any?>): TypeRef? {
            var current = type
            val context = TypeContext.INSTANCE
            val constructor = context.typeConstructor(current)
            // Each constructor is entered once per visited set and is never removed, so a second
            // visit, cyclic or not, returns null.
            if (visited.add(constructor)) {
                val typeParameter = TypeOps.typeParameterOf(constructor)
                if (typeParameter == null) {
                    if (TypeOps.isInlineClass(constructor)) {
                        val underlying: SimpleTypeRef?
                        if (current is ConcreteTypeRef) {
                            underlying = InlineClassOps.underlyingType(current)
                        } else {
                            val builder = StringBuilder("ClassicTypeSystemContext couldn't handle: ")
                                    .append(current).append(", ")
                            val typeClass = current.javaClass
                            Failures.fail(ClassNameFormatter.appendClassName(ReflectionHolder.factory, typeClass, builder))
                            underlying = null
                        }
                        if (underlying == null) {
                            return null
                        }
                        val expanded = expandTypeInner(underlying, visited) ?: return null
                        // A non-nullable inline type yields its expansion unchanged.
                        if (!TypeOps.isNullableType(current)) {
                            return expanded
                        }
                        // A nullable inline type whose expansion is primitive or already nullable
                        // is returned itself. Otherwise the expansion is made nullable.
                        if (!TypeOps.isNullableType(expanded) && (expanded !is SimpleTypeMarkerRef || !TypeOps.isPrimitiveType(expanded))) {
                            current = context.makeNullable(expanded)
                        }
                    }
                    return current
                }
                val upperBound = TypeOps.representativeUpperBound(typeParameter)
                val expanded = expandTypeInner(upperBound, visited)
                if (expanded != null) {
                    val boundIsPrimitiveOrInline = TypeOps.isInlineClass(context.typeConstructor(upperBound))
                            || (upperBound is SimpleTypeMarkerRef && TypeOps.isPrimitiveType(upperBound))
                    // A primitive expansion of a nullable type parameter is replaced by the
                    // nullable bound.
                    if (expanded is SimpleTypeMarkerRef && TypeOps.isPrimitiveType(expanded) && TypeOps.isNullableType(current) && boundIsPrimitiveOrInline) {
                        return context.makeNullable(upperBound)
                    }
                    // Nullability marked on the parameter use carries over to a non-nullable
                    // expansion.
                    if (!TypeOps.isNullableType(expanded) && current is SimpleTypeMarkerRef && TypeOps.isMarkedNullable(current)) {
                        return context.makeNullable(expanded)
                    }
                    return expanded
                }
            }
            return null
        }

        @JvmStatic
        fun combineSpecs(first: PrimarySpec?, second: PrimarySpec?, third: SecondarySpec?, fourth: SecondarySpec?): CombinedSpec {
            return CombinedSpec(first, second, third, fourth)
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Float {
            // Unit 1 is density-independent pixels, e.g. 8 dp at density 2.0 gives 16f.
            return TypedValue.applyDimension(1, dp.toFloat(), context.resources.displayMetrics)
        }

        /** Puts the widget and everything connected to it in the given orientation into one group. */
        @JvmStatic
        fun findDependents(widget: LayoutWidget, orientation: Int, groups: ArrayList<WidgetGroup>, group: WidgetGroup?): WidgetGroup? {
            var current = group
            val groupId: Int
            if (orientation == 0) {
                groupId = widget.horizontalGroup
            } else {
                groupId = widget.verticalGroup
            }
            // A widget already in another group moves the current group into that one, and the
            // current group is removed from groups.
            if (groupId != -1 && (current == null || groupId != current.id)) {
                for (index in 0 until groups.size) {
                    val candidate = groups[index]
                    if (candidate.id == groupId) {
                        if (current != null) {
                            current.moveTo(orientation, candidate)
                            groups.remove(current)
                        }
                        current = candidate
                        break
                    }
                }
            } else if (groupId != -1) {
                // The widget's group id matches the current group, so there is nothing more to do.
                return current
            }
            if (current == null) {
                // A helper with no group joins the group of its first child that has one in this
                // orientation.
                if (widget is HelperWidget) {
                    var childIndex = 0
                    var childGroupId = -1
                    while (true) {
                        if (childIndex >= widget.widgetsCount) {
                            childGroupId = -1
                            break
                        }
                        val child = widget.widgets[childIndex]
                        if (orientation == 0) {
                            childGroupId = child.horizontalGroup
                            if (childGroupId != -1) {
                                break
                            }
                        }
                        if (orientation == 1) {
                            childGroupId = child.verticalGroup
                            if (childGroupId != -1) {
                                break
                            }
                        }
                        childIndex++
                    }
                    if (childGroupId != -1) {
                        for (index in 0 until groups.size) {
                            val candidate = groups[index]
                            if (candidate.id == childGroupId) {
                                current = candidate
                                break
                            }
                        }
                    }
                }
                if (current == null) {
                    current = WidgetGroup()
                    current.widgets = ArrayList()
                    current.results = null
                    current.moveToId = -1
                    // Ids come from a shared counter, so each new group gets a distinct id.
                    current.id = WidgetGroup.count++
                    current.orientation = orientation
                }
                groups.add(current)
            }
            val widgets = current.widgets
            // Widgets already collected stop the recursion, which keeps cycles of anchors from
            // looping.
            if (widgets.contains(widget)) {
                return current
            }
            widgets.add(widget)
            if (widget is GuideWidget) {
                // A guide's anchor is followed in the orientation opposite to the guide's own.
                widget.anchor.findDependents(if (widget.orientation == 0) 1 else 0, current, groups)
            }
            val id = current.id
            if (orientation == 0) {
                widget.horizontalGroup = id
                widget.left.findDependents(orientation, current, groups)
                widget.right.findDependents(orientation, current, groups)
            } else {
                widget.verticalGroup = id
                widget.top.findDependents(orientation, current, groups)
                widget.baseline.findDependents(orientation, current, groups)
                widget.bottom.findDependents(orientation, current, groups)
            }
            widget.center.findDependents(orientation, current, groups)
            return current
        }

        @JvmStatic
        fun findKotlinClass(finder: ClassFinder, classId: ClassIdRef, metadataVersion: MetadataVersionRef): ReflectClassRef? {
            // Nested names use '$' as in Java binary names, e.g. package a.b with Outer.Inner
            // looks up "a.b.Outer$Inner".
            val relativeName = classId.relativeName.asString().replace('.', '$')
            val packageName = classId.packageName
            val lookup = finder.findClass(if (!packageName.isRoot()) "$packageName.$relativeName" else relativeName)
            if (lookup != null) {
                return lookup.kotlinClass as ReflectClassRef?
            }
            return null
        }

        /** Parses "package/path/Outer.Inner", ignoring backticks. */
        @JvmStatic
        fun classIdFromString(name: String, isLocal: Boolean): ClassIdRef {
            // Example: "kotlin/collections/Map.Entry" gives package "kotlin.collections" and class
            // "Map.Entry". With no slash the package is empty.
            val backtick = StringOps.indexOf(name, '`', 0, 6)
            var slash = StringOps.lastIndexOf(if (backtick == -1) name.length else backtick, 4, name, "/")
            var packagePart = ""
            val classPart: String
            if (slash == -1) {
                classPart = StringOps.replace(name, "`", "")
            } else {
                packagePart = name.substring(0, slash).replace('/', '.')
                slash++
                classPart = StringOps.replace(name.substring(slash), "`", "")
            }
            return ClassIdRef(FqNameRef(packagePart), FqNameRef(classPart), isLocal)
        }

        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            var current = context
            // Base contexts are unwrapped until an Activity is found. A chain ending in a context
            // that is not a ContextWrapper gives null.
            while (current is ContextWrapper) {
                if (current is Activity) {
                    return current
                }
                current = current.baseContext
            }
            return null
        }

        @JvmStatic
        fun utf8Bytes(text: String): ByteArray {
            return text.toByteArray(Charset.forName("UTF-8"))
        }

        /**
         * With nothing stored, the mode is 2.
         */
        @JvmStatic
        fun getDarkMode(context: Context): Int {
            return context.getSharedPreferences("DarkModeUtils", 0).getInt("dark_mode", 2)
        }

        @JvmStatic
        fun getPaddingLeftField(view: View): Int {
            // The field is read by reflection. 0 is also returned when the field or an Int value
            // is unavailable, so 0 is ambiguous.
            val field = ReflectUtils.getField(View::class.java, "mPaddingLeft")
            if (field != null) {
                val value = ReflectUtils.getFieldValue(view, field)
                if (value is Int) {
                    return value
                }
            }
            return 0
        }

        @JvmStatic
        fun getPaddingRightField(view: View): Int {
            val field = ReflectUtils.getField(View::class.java, "mPaddingRight")
            if (field != null) {
                val value = ReflectUtils.getFieldValue(view, field)
                if (value is Int) {
                    return value
                }
            }
            return 0
        }

        @JvmStatic
        fun javaFieldOf(property: PropertyRef): Field? {
            val impl = ReflectImpl.asPropertyImpl(property)
            if (impl != null) {
                return impl.javaFieldLazy.value as Field?
            }
            return null
        }

        @JvmStatic
        fun javaMethodOf(function: FunctionRef): Method? {
            val impl = ReflectImpl.asCallableImpl(function)
            val member: Member? = impl?.getCaller()?.getMember()
            // Returns null also when the caller's member is a constructor or field rather than a
            // Method.
            if (member is Method) {
                return member
            }
            return null
        }

        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String?): Any? {
            if (Build.VERSION.SDK_INT >= 34) {
                return BundleApi34.getParcelable(bundle, key)
            }
            // Before SDK 34 the value is read untyped and kept only if it is a StoredParcelable;
            // any other type gives null.
            val storedClass = StoredParcelable::class.java
            val parcelable = bundle.getParcelable<Parcelable>(key)
            if (storedClass.isInstance(parcelable)) {
                return parcelable
            }
            return null
        }

        /** "1" when the night UI mode is active, else "0". */
        @JvmStatic
        fun getNightModeFlag(context: Context): String {
            // 0x30 masks the night bits of uiMode, and 32 (0x20) means night is on. Undefined and
            // off both give "0".
            if ((context.resources.configuration.uiMode and 0x30) != 32) {
                return "0"
            }
            return "1"
        }

        @JvmStatic
        fun incompleteUtf8State(lead: Int, second: Int): Int {
            if (lead <= -12 && second <= -65) {
                // Example: lead 0xE2 (-30) and second 0x82 (-126) give 0xFFFF8200 xor 0xFFFFFFE2 =
                // 0x7DE2. -12 is 0xF4, the highest valid lead.
                return lead xor (second shl 8)
            }
            return -1
        }

        /**
         * index is the position just after the lead byte. Only 0, 1 or 2 bytes may follow it; any
         * other count throws AssertionError.
         */
        @JvmStatic
        fun incompleteUtf8StateFor(index: Int, limit: Int, bytes: ByteArray): Int {
            val lead = bytes[index - 1]
            val remaining = limit - index
            if (remaining != 0) {
                if (remaining != 1) {
                    if (remaining != 2) {
                        throw AssertionError()
                    }
                    val second = bytes[index]
                    val third = bytes[index + 1]
                    if (lead <= -12 && second <= -65 && third <= -65) {
                        // The state holds the lead in the low byte and the following bytes above
                        // it, combined by XOR of their sign-extended values.
                        return (third.toInt() shl 16) xor ((second.toInt() shl 8) xor lead.toInt())
                    }
                    return -1
                }
                return incompleteUtf8State(lead.toInt(), bytes[index].toInt())
            }
            // With no byte after the lead, only leads above 0xF4 are rejected. Any other lead is
            // returned as the state.
            if (lead > -12) {
                return -1
            }
            return lead.toInt()
        }
    }
}
