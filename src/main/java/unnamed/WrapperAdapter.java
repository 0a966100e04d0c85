/*
 * Acts as a single adapter that plays one of many roles, chosen by the kind byte, for views,
 * menus, fragments, ropes, metadata visitors and proxies. The target field holds the object each
 * role delegates to. Each method casts target to the type it expects, so it must be called only on
 * an instance built for that role. The constructors either create a fresh container for target or
 * store the given object. onApplyWindowInsets is the only method that branches on kind after
 * construction. readDerLength and rethrowUnchecked are static helpers that use no instance state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WrapperAdapter implements MenuCallback, ValueObserver, StateListener, BoundsCallback, ScrollListener, FlingTarget, InsetsListener, ActivityResultHandler, ValueProvider, ArgumentVisitor, EmojiCallback {
	/**
	 * Selects the role of this instance. Apart from the constructor, only onApplyWindowInsets
	 * checks it; every other method assumes target already has the matching type.
	 */
	public final byte kind;
	public Object target;

	/**
	 * Stores only the kind, so target stays null.
	 */
	public WrapperAdapter(byte kind, boolean disable) {
		this.kind = kind;
	}

	/**
	 * Creates a fresh target according to kind: 10 gives a list, 22 an access-ordered map, 29 a
	 * stack, 12 a set, and 8 an options object. Any other kind gives a NodeProviderBridge that
	 * points back to this adapter.
	 */
	public WrapperAdapter(byte kind) {
		this.kind = kind;
		switch (kind) {
			case 10: {
				target = new ArrayList();
				break;
			}

			case 22: {
				target = new LinkedHashMap(0, 0.75F, true /* accessOrder - this makes it LRU */);
				break;
			}

			case 29: {
				target = new Stack();
				break;
			}

			case 12: {
				target = new HashSet();
				break;
			}

			case 8: {
				TreeMap optionMap = new TreeMap(OptionSet.ID_COMPARATOR);
				MutableOptions options = new MutableOptions(optionMap);
				this.target = options;
				// The option map holds a map of entries for each option, and the entry with the
				// smallest key is the one that is read.
				Map classEntries = (Map) optionMap.get(TargetOptions.TARGET_CLASS);
				Object classEntry;
				if (classEntries == null) {
					classEntry = null;
				} else {
					classEntry = classEntries.get(Collections.min(classEntries.keySet()));
				}

				Class configuredClass = (Class) classEntry;
				// A target class that is already configured must be DialogUtils, and any other
				// class fails. When no class is set, or the class matches, DialogUtils is
				// inserted.
				if (configuredClass != null && !configuredClass.equals(DialogUtils.class)) {
					Checks.failWith("Invalid target class configuration for ", this, ": ", configuredClass);
					throw null;
				} else {
					options.insertOption(TargetOptions.TARGET_CLASS, DialogUtils.class);
					SortableItem nameOption = TargetOptions.TARGET_NAME;
					Map nameEntries = (Map) optionMap.get(nameOption);
					// A name is generated only when none is set. It is built from the canonical
					// class name, a dash and a random UUID, so each adapter gets a distinct
					// default name.
					if ((nameEntries == null ? null : nameEntries.get(Collections.min(nameEntries.keySet()))) == null) {
						options.insertOption(nameOption, DialogUtils.class.getCanonicalName() + "-" + UUID.randomUUID());
					}

				}
				break;
			}

			default: {
				target = new NodeProviderBridge(this);
				break;
			}
		}
	}

	public WrapperAdapter(MarkableStream agentParser) {
		this.kind = 13;
		this.target = agentParser;
		agentParser.mark(Integer.MAX_VALUE);
	}

	public WrapperAdapter(EndpointBuilder epointBuilder, BuildContext context) {
		this.kind = 4;
		this.target = epointBuilder;
	}

	/**
	 * If two entries share a key, the later one overwrites the earlier one, because HashMap.put
	 * replaces the value.
	 */
	public WrapperAdapter(Set<CommandEntry> parseCommands) {
		this.kind = 0;
		HashMap commandsMap;
		this.target = commandsMap = new HashMap();
		for (CommandEntry parseCommand : parseCommands) {
			CommandEntry tmpCmd = (parseCommand);
			commandsMap.put(tmpCmd.key, tmpCmd.value);
		}
	}

	public WrapperAdapter(Object v, byte kind) {
		this.kind = (kind);
		this.target = (v);
	}

	/**
	 * Decodes a DER length from its first octet and reads any further octets from is. In short
	 * form the high bit is clear and the octet is the length, so 0x25 gives 37. In long form the
	 * low seven bits count the big-endian bytes that follow, so 0x82 followed by 0x01 0x00 gives
	 * 256. An octet of 0x80 returns -1, and a count above four throws.
	 */
	public static int readDerLength(InputStream is, int valueLengthOctet) {
		try {
			if ((valueLengthOctet & 128) != 0) { // "long form" length
				int n = (valueLengthOctet & 127);

				if (n == 0) {
					return -1;
				} else if (n < 0 || n > 4) { // Note: negative should be impossible anyway
					throw new IOException((new StringBuilder()).append("DerInputStream.getLength(): lengthTag=").append(n).append(
							", ").append(n < 0 ? "incorrect DER encoding." : "too big.")
							.toString());
				} else {
					int length;
					for (length = 0; n > 0; --n) {
						// Each step shifts the earlier bytes up by eight bits, so the most
						// significant byte is read first.
						length = (length << 8) + (is.read() & 255);
					}

					return length;
				}
			} else { // "short form" length
				return (valueLengthOctet);
			}
		} catch (Throwable e) {
			// A checked IOException from the stream leaves the method unchanged and undeclared,
			// through the generic cast below.
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * The unchecked cast to T lets a checked exception escape a method that declares none. The
	 * RuntimeException return type only lets callers write throw in front of the call.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public boolean performAction(int action, int arg0, Bundle arg1) {
		return false;
	}

	@Override
	public final View getChildAt(int index) {
		return ((ListLayoutManager) this.target).getChildAt(index);
	}

	@Override
	public final int getParentStart() {
		return ((ListLayoutManager) this.target).getPaddingTop();
	}

	@Override
	public final int getChildEnd(View view) {
		ListLayoutParams params = (ListLayoutParams) view.getLayoutParams();
		// The end edge includes the bottom margin, and getChildStart subtracts the top margin, so
		// both measure the child's margin box.
		return ListLayoutManager.getDecoratedBottom(view) + params.bottomMargin;
	}

	@Override
	public final float getScaledScrollFactor() {
		return -((NestedScrollView) this.target).getVerticalScrollFactorCompat();
	}

	@Override
	public final void stopDifferentialMotionFling() {
		((NestedScrollView) this.target).n.abortAnimation();
	}

	@Override
	public final WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
		// Kind 9 means target is a collapsing toolbar. Every other kind treats target as a
		// CoordinatorContainer.
		switch (this.kind) {
			case 9: {
				return this.applyToolbarInsets(((CollapsingToolbarLayout) this.target), view, insets);
			}
		}

		InsetsImpl impl = insets.impl;
		CoordinatorContainer layout = (CoordinatorContainer) this.target;
		// Insets equal to the last ones applied are skipped, which avoids another layout pass.
		if (!Objects.equals(layout.lastInsets, insets)) {
			layout.lastInsets = (insets);
			boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
			layout.drawStatusBarBackground = hasTopInset;
			boolean willNotDraw;
			// The view must draw when it paints a status bar background or has its own background;
			// otherwise drawing is turned off.
			if (hasTopInset || (layout.getBackground() != null)) {
				willNotDraw = false;
			} else {
				willNotDraw = true;
			}

			layout.setWillNotDraw(willNotDraw);
			if (!impl.isConsumed()) {
				int childCount = layout.getChildCount();

				for (int i = 0; i < childCount; ++i) {
					View child = layout.getChildAt(i);
					WeakHashMap animatorMap = ViewSupport.animatorMap;
					// Only children that fit system windows and have a behavior receive the
					// insets. Each such child may replace them, and once they are consumed the
					// remaining children are skipped.
					if (child.getFitsSystemWindows() && ((ChildLayoutParams) child.getLayoutParams()).behavior != null) {
						insets = ((ChildLayoutParams) child.getLayoutParams()).behavior.onApplyWindowInsets(layout, child, insets);
						if (insets.impl.isConsumed()) {
							break;
						}
					}
				}
			}

			layout.requestLayout();
		}

		return insets;
	}

	@Override
	public final Object getResult() {
		return this;
	}

	@Override
	public void onStateChanged(int position) {
	}

	@Override
	public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
		// Menu providers registered on the toolbar are asked first, in order, and the first one
		// that reports handled ends the search. The toolbar's own click listener is asked only
		// when no provider handles the item.
		MenuItemClickListener listener = ((ActionMenuView) this.target).K;
		if (listener != null) {
			Toolbar toolbar = (Toolbar) ((CallbackAdapter) listener).owner;
			Iterator providers = ((CopyOnWriteArrayList) toolbar.V.providers).iterator();
			boolean handled;
			while (true) {
				if (!providers.hasNext()) {
					ToolbarItemClickListener clickListener = toolbar.a0;
					if (clickListener != null) {
						handled = clickListener.onMenuItemClick(item);
					} else {
						handled = false;
					}
					break;
				}

				if (((MenuProviderEntry) providers.next()).host.dispatchSelection()) {
					handled = true;
					break;
				}
			}

			if (handled) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final void onMenuModeChange(MenuModel menu) {
		MenuCallback callback = ((ActionMenuView) this.target).F;
		if (callback != null) {
			callback.onMenuModeChange(menu);
		}
	}

	@Override
	public void onSelected(int position) {
	}

	@Override
	public final void onActivityResult(Object listener) {
		this.handleActivityResult((ActivityOutcome) listener, (FragmentCoordinator) this.target);
	}

	@Override
	public final int getParentEnd() {
		ListLayoutManager layoutManager = (ListLayoutManager) this.target;
		return layoutManager.height - layoutManager.getPaddingBottom();
	}

	@Override
	public final Object get() {
		// Provides the package name of the held context. A null name is reported through
		// Checks.failNull instead of being returned normally.
		Context context = (Context) ((ContextHolder) this.target).context;
		String packageName = context.getPackageName();
		if (packageName != null) {
			return packageName;
		} else {
			Checks.failNull("Cannot return null from a non-@Nullable @Provides method");
			return null;
		}
	}

	@Override
	public final void visitEnd() {
	}

	@Override
	public final void visitClassLiteral(MetadataName name, MetadataClassLiteral value) {
	}

	@Override
	public final ArrayArgumentVisitor visitArray(MetadataName name) {
		// Only an array argument named "b" is collected, into an ArrayArgumentCollector bound to
		// this adapter. Any other name returns null.
		return "b".equals(name.asString()) ? new ArrayArgumentCollector(this, (byte) 2) : null;
	}

	@Override
	public final boolean handleEmoji(CharSequence text, int start, int end, EmojiRasterizer rasterizer) {
		// When the span equals the target string, the rasterizer keeps the two low flag bits, sets
		// the bit worth 4, and the method returns false. For example, flags 9 become (9 & 3) | 4 =
		// 5. Any other span returns true.
		if (TextUtils.equals(text.subSequence(start, end), (String) this.target)) {
			rasterizer.cacheFlags = (rasterizer.cacheFlags & 3) | 4;
			return false;
		} else {
			return true;
		}
	}

	@Override
	public final void visitEnum(MetadataName name, MetadataClassId enumClassId, MetadataName entryName) {
	}

	@Override
	public final int getChildStart(View view) {
		ListLayoutParams params = (ListLayoutParams) view.getLayoutParams();
		return ListLayoutManager.getDecoratedTop(view) - params.topMargin;
	}

	@Override
	public void onScrolled(int stateY, float mapX) {
	}

	@Override
	public final void onChanged(Object value) {
		boolean shouldAttach;
		DialogHostFragment fragment;
		LifecycleProvider owner;
		checkOwner:
		{
			// The dialog view is attached only when a non-null owner arrives and the fragment
			// shows a dialog.
			owner = (LifecycleProvider) value;
			fragment = (DialogHostFragment) this.target;
			if (owner != null) {
				if (fragment.showsDialog) {
					shouldAttach = true;
					break checkOwner;
				}
			}

			shouldAttach = false;
		}

		View view;
		if (shouldAttach) {
			view = fragment.requireView();
			// A view that already has a parent belongs to a container, which is reported as an
			// illegal state. Otherwise the view becomes the dialog's content if a dialog exists.
			if (view.getParent() == null) {
				if (fragment.dialog != null) {
					if (FragmentCoordinator.isLoggable(3)) {
						Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + fragment.dialog);
					}

					fragment.dialog.setContentView(view);
				}
			} else {
				Checks.failState("DialogFragment can not be attached to a container view");
			}

		}
	}

	@Override
	public final void visit(MetadataName name, Object value) {
	}

	public final void applyTrimPaths(Path path) {
		ArrayList segments = (ArrayList) this.target;
		// Segments are applied from last to first, and null or hidden segments are skipped. Start
		// and end are percentages scaled to 0..1, and offset is in degrees scaled to turns. For
		// example, start 25, end 75 and offset 90 give 0.25, 0.75 and 0.25.
		for (int i = segments.size() - 1; i >= 0; i--) {
			TrimPathSegment segment = (TrimPathSegment) segments.get(i);
			Matrix tempMatrix = PathUtils.tempMatrix;
			if (segment != null && !segment.hidden) {
				PathUtils.applyTrimPath(path, segment.start.getFloatValue() / 100.0F, segment.end.getFloatValue() / 100.0F, segment.offset.getFloatValue() / 360.0F);
			}
		}
	}

	public final void pushRope(ByteSequence byteString) {
		if (byteString.isBalanced()) {
			int byteStringSize = byteString.size();
			int[] byteStringRopeSizePartialLookupTable = RopeSequence.minLengthByDepth;
			int byteStringRopeDepthIndex = Arrays.binarySearch(byteStringRopeSizePartialLookupTable, byteStringSize);
			if (byteStringRopeDepthIndex < 0) {
				// Index of the largest entry below the size
				byteStringRopeDepthIndex = -(byteStringRopeDepthIndex + 1) - 1;
			}

			// The next table entry is the end of the size's bin. For a table of 1, 1, 2, 3, 5, 8
			// and a size of 4, binarySearch returns -5. The line above turns that into index 3
			// (value 3), so the bin end is 5.
			int requiredRopeDepth = byteStringRopeSizePartialLookupTable[byteStringRopeDepthIndex + 1];
			Stack byteStringRopeDepthStack = (Stack) target;
			if (byteStringRopeDepthStack.isEmpty() || ((ByteSequence) byteStringRopeDepthStack.peek()).size() >= requiredRopeDepth) {
				/*
				 * Push [byteString] on the stack, since the stack is empty or
				 * its top is at least as long as the end of [byteString]'s bin
				 * */
				byteStringRopeDepthStack.push(byteString);
				return;
			}

			// Size index in look-up table - start
			int binStart = byteStringRopeSizePartialLookupTable[byteStringRopeDepthIndex];

			// Merge the shorter prefixes on the stack, then append [byteString]
			ByteSequence prefix = ((ByteSequence) byteStringRopeDepthStack.pop());
			// Pops every neighbour shorter than the bin start and joins each one in front, so the
			// bytes keep their original order.
			while (!byteStringRopeDepthStack.isEmpty() && ((ByteSequence) byteStringRopeDepthStack.peek()).size() < binStart) {
				prefix = (new RopeSequence((ByteSequence) byteStringRopeDepthStack.pop(), prefix));
			}

			RopeSequence rope = (new RopeSequence(prefix, byteString));

			// Keeps absorbing the stack top while it is shorter than the bin end for the growing
			// rope's total length. The loop stops as soon as the top is long enough.
			while (!byteStringRopeDepthStack.isEmpty()) {
				byteStringRopeDepthIndex = Arrays.binarySearch(byteStringRopeSizePartialLookupTable, rope.totalLength);
				if (byteStringRopeDepthIndex < 0) {
					byteStringRopeDepthIndex = -(byteStringRopeDepthIndex + 1) - 1;
				}

				if (((ByteSequence) byteStringRopeDepthStack.peek()).size() >= byteStringRopeSizePartialLookupTable[byteStringRopeDepthIndex + 1]) {
					break;
				}

				rope = (new RopeSequence((ByteSequence) byteStringRopeDepthStack.pop(), rope));
			}

			byteStringRopeDepthStack.push(rope);
		} else if (byteString instanceof RopeSequence) {
			RopeSequence ropeByteString = (RopeSequence) byteString;
			this.pushRope(ropeByteString.left);
			this.pushRope(ropeByteString.right);
		} else {
			String typeName = String.valueOf(byteString.getClass());
			// Any other type that is not balanced is rejected through Query.failArgument, with its
			// class name in the message.
			Query.failArgument(StringConcat.join(new StringBuilder(typeName.length() + 49), "Has a new type of ByteString been created? Found ", typeName));
		}
	}

	public final void refreshContent() {
		FragmentHostActivity activity = (FragmentHostActivity) this.target;
		activity.fragments.noteStateNotSaved();
	}

	public NodeInfo createNodeInfo(int featureId) {
		return null;
	}

	/**
	 * Loads Predicate through the target class loader, so the proxy implements the interface as
	 * that loader sees it, and every call goes to PredicateHandler. If the loader cannot find the
	 * interface, ClassNotFoundException propagates.
	 */
	public final Object createPredicateProxyFromTask(TypeRef inputType, Condition condition)
			throws ClassNotFoundException {
		PredicateHandler handler = new PredicateHandler(inputType, condition);
		ClassLoader loader = (ClassLoader) this.target;
		Class[] interfaces = new Class[1];
		interfaces[0] = loader.loadClass("java.util.function.Predicate");
		Object proxy = Proxy.newProxyInstance(loader, interfaces, handler);
		return proxy;
	}

	/**
	 * Works like createPredicateProxyFromTask, except that a PairPredicateHandler receives the
	 * calls and is given both type references.
	 */
	public final Object createPredicateProxy(TypeRef firstType, TypeRef secondType, PairCondition condition) throws ClassNotFoundException {
		PairPredicateHandler handler = new PairPredicateHandler(firstType, secondType, condition);
		ClassLoader loader = (ClassLoader) this.target;
		Class[] interfaces = new Class[1];
		interfaces[0] = loader.loadClass("java.util.function.Predicate");
		Object proxy = Proxy.newProxyInstance(loader, interfaces, handler);
		return proxy;
	}

	@Override
	public final boolean startDifferentialMotionFling(float velocityY) {
		boolean started;
		// A zero velocity starts nothing. Otherwise any running fling is aborted first, so the new
		// fling replaces it.
		if (velocityY == 0.0F) {
			started = false;
		} else {
			stopDifferentialMotionFling();
			((NestedScrollView) this.target).m((int) velocityY);
			started = true;
		}

		return started;
	}

	@Override
	public final ArgumentVisitor visitAnnotation(MetadataClassId classId, MetadataName name) {
		return null;
	}

	public NodeInfo findFocus(int featureId) {
		return null;
	}

	/**
	 * The stored insets become null when the layout does not fit system windows, and a layout pass
	 * is requested only when that stored value changes. The system window insets are consumed and
	 * returned either way.
	 */
	private WindowInsetsState applyToolbarInsets(CollapsingToolbarLayout layout, View view, WindowInsetsState insets) {
		WeakHashMap animatorMap = ViewSupport.animatorMap;
		WindowInsetsState newInsets;
		if (layout.getFitsSystemWindows()) {
			newInsets = insets;
		} else {
			newInsets = null;
		}

		if (!Objects.equals(layout.c0, newInsets)) {
			layout.c0 = newInsets;
			layout.requestLayout();
		}

		return insets.impl.consumeSystemWindowInsets();
	}

	private void handleActivityResult(ActivityOutcome result, FragmentCoordinator manager) {
		// Results are matched to launches oldest first. The oldest pending record is taken and its
		// fragment is looked up by who. An empty queue or an unknown fragment only logs a warning.
		LaunchRecord record = (LaunchRecord) manager.pendingIntentSenders.pollFirst();
		if (record == null) {
			Log.w("FragmentManager", "No IntentSenders were started for " + this);
		} else {
			String who = record.who;
			int requestCode = record.requestCode;
			FragmentNode fragment = manager.store.findByWho(who);
			if (fragment == null) {
				Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment " + who);
			} else {
				fragment.onActivityResult(requestCode, result.resultCode, result.data);
			}
		}
	}
}
