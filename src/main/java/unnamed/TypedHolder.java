/*
 * Gives one class many unrelated roles, and the int passed to each constructor picks the role. The
 * constructor stores role-specific objects in the two untyped slots, and the methods for that role
 * cast them back to the types they expect. The roles include type-system queries that mostly hand
 * off to xr1, a saved-state registry over a bb1, a table of per-holder records whose flag bits 1,
 * 4 and 8 are set and cleared in step, and a flag array whose positions move with insertions and
 * removals. Others cover child-bounds searches through a reused dv1 helper, press animations,
 * event loading inside a database transaction, inset handling, and a thread-safe name-to-id
 * registry. Calling a method on an instance of another role fails at its first cast.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimation;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.google.android.gms.common.api.Status;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance uses only the interface methods and helpers that match its role. The casts on
 * first and second are the only check that the role is right, and a mismatch throws
 * ClassCastException.
 */
public final class TypedHolder implements hw0, sk, d01, ka1, mk1, ax0 {
    /**
     * Fixed at construction; besides steering the constructors it picks the branch in toString.
     */
    public final int type;

    // The meaning of the two values depends on type.
    public Object first;
    /**
     * Some roles change this slot after construction: runOnNextRecreation fills it in lazily, and
     * clear sets it to null.
     */
    public Object second;

    /**
     * Swaps its arguments: new TypedHolder(a, b, t) leaves first == b and second == a. Use the
     * four-argument form to keep the order.
     */
    public TypedHolder(Object first, Object second, int type) {
        this.type = type;
        this.second = first;
        this.first = second;
    }

    /**
     * The boolean only selects this overload and is never read. Arguments land in the slots in the
     * order given, which is what apply expects when w builds a type 6 query holder.
     */
    public TypedHolder(Object first, Object second, int type, boolean flip) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    /**
     * Type 11 pairs obj with the thread running the constructor. Every other type keeps obj in
     * second and starts an empty list in first; add appends to that list, and toString type 2
     * prints it after second's class name.
     */
    public TypedHolder(int type, Object obj) {
        this.type = type;
        switch (type) {
            case 11:
                this.first = obj;
                this.second = Thread.currentThread();
                break;
            default:
                this.second = obj;
                this.first = new ArrayList<Object>();
        }
    }

    /**
     * The map relates constructors to one another in either direction, and the fk0 is a second
     * test of equality; C consults both.
     */
    public TypedHolder(HashMap map, fk0 equality) {
        this.type = 3;
        this.first = map;
        this.second = equality;
    }

    /**
     * first holds an nk1 that getDefaultType reads as its fallback. second is what
     * storageManager.b returns for an n(24) over this holder, and getErasedUpperBound queries it
     * with cs1 keys.
     */
    public TypedHolder(z22 options) {
        this.type = 15;
        to0 storageManager = new to0("Type parameter upper bound erasure results");
        s0 s = new s0(27, this);
        this.first = new nk1(s);
        this.second = storageManager.b(new n(24, this));
    }

    /**
     * For type 8 a nested holder of type 7 over the same b goes into second. Other types leave
     * second null, so runOnNextRecreation can fill it in lazily.
     */
    public TypedHolder(bb1 b, int type) {
        this.type = type;
        switch (type) {
            case 8:
                this.first = b;
                this.second = new TypedHolder(b, 7);
                break;
            default:
                this.first = b;
        }

    }

    /**
     * first stays null here, so toString for type 5 skips the number loop and prints "[ ] null".
     */
    public TypedHolder(u01 value) {
        this.type = 5;
        this.second = value;
    }

    /**
     * Leaves both slots null. ensureSize creates the flag array on first use, and the offset
     * methods return early while first is still null.
     */
    public TypedHolder(int type, boolean b) {
        this.type = type;
    }

    /**
     * The list holds the press entries that animatePress reuses, and the context is passed to each
     * new yd1 it creates.
     */
    public TypedHolder(Context context) {
        this.type = 9;
        this.first = new ArrayList<Object>();
        this.second = context;
    }

    /**
     * second is what storageManager.c returns for an n(19) built over this holder.
     */
    public TypedHolder(Map map) {
        this.type = 1;
        this.first = map;

        to0 storageManager = new to0("Java nullability annotation states");
        this.second = storageManager.c(
                new n(19, this)
        );
    }

    /**
     * Creates the dv1 helper once and starts its flag field at 0. Both bounds methods overwrite
     * all its fields before each check.
     */
    public TypedHolder(ev1 layoutManager) {
        this.type = 17;
        this.first = layoutManager;
        dv1 helper = new dv1();
        helper.a = 0;
        this.second = helper;
    }

    /**
     * Converts both bounds through sa0.c; toString for type 20 prints the two results.
     */
    public TypedHolder(WindowInsetsAnimation.Bounds bounds) {
        this.type = 20;
        this.first = sa0.c(bounds.getLowerBound());
        this.second = sa0.c(bounds.getUpperBound());
    }

    /**
     * Type 18 builds the record map used by the layout-step methods and removeViewHolder. Type 22
     * builds the two synchronized weak maps that notifyPendingCalls copies, and type 23 builds a
     * SparseIntArray. Every other type gets the concurrent map and counter behind getId.
     */
    public TypedHolder(int type) {
        this.type = type;
        switch (type) {
            case 18:
                this.first = new lg1(0);
                this.second = new gp0();
                break;
            case 22:
                this.first = Collections.synchronizedMap(new WeakHashMap<>());
                this.second = Collections.synchronizedMap(new WeakHashMap<>());
                break;
            case 23:
                this.second = r70.d;
                this.first = new SparseIntArray();
                break;
            default:
                this.first = new ConcurrentHashMap<String, Integer>();
                this.second = new AtomicInteger(0);
        }
    }

    /**
     * An empty list returns the shared dr1.l instead of wrapping it, so every empty result is that
     * one object.
     */
    public static dr1 fromList(List m) {
        if (m.isEmpty()) { return dr1.l; }
        return new dr1(m);
    }

    @Override
    public es1 A(di marker) {
        return xr1.U0(marker);
    }

    /**
     * Scans the registered providers under the registry lock and returns the one registered under
     * the fixed key, matched through ob0.b. Returns null when no such provider is registered.
     */
    public ab1 findSavedStateHandlesProvider() {
        bb1 m = (bb1) this.first;
        synchronized (m.c) {
            for (Map.Entry entry : (Set<Map.Entry>) m.d.entrySet()) {
                String provider = (String) entry.getKey();
                ab1 value = (ab1) entry.getValue();
                if (ob0.b(provider, "androidx.lifecycle.internal.SavedStateHandlesProvider")) {
                    return value;
                }
            }
        }
        return null;
    }

    @Override
    public boolean B(ir1 constructor) {
        return xr1.m0(constructor);
    }

    /**
     * Loads the parent's start and end and the child's start and end into the shared helper, then
     * evaluates it against the fixed mask 24579. Because the helper is shared with
     * findOneViewWithinBoundFlags, each call rewrites all five of its fields.
     */
    public boolean isViewWithinBounds(View child) {
        dv1 helper = (dv1) this.second;
        ev1 layoutManager = (ev1) this.first;
        int parentStart = layoutManager.D();
        int parentEnd =  layoutManager.k();
        int childStart = layoutManager.n(child);
        int childEnd = layoutManager.E(child);
        helper.b = parentStart;
        helper.c = parentEnd;
        helper.d = childStart;
        helper.e = childEnd;
        helper.a = 24579;
        return helper.a();
    }

    /**
     * A null argument throws NullPointerException. Non-hr1 arguments go to ph.h and yield false.
     * Otherwise the method accepts direct equality or the fk0 test, then a map lookup in either
     * direction: with the map {A→B}, C(A, B) holds because A maps to B, and so does C(B, A).
     */
    @Override
    public boolean C(ir1 c1, ir1 c2) {
        if (c1 == null) {
            throw null;
        };
        if (c2 == null) {
            throw null;
        };
        if (!(c1 instanceof hr1) || !(c2 instanceof hr1)) {
            ph.h("Failed requirement.");
            return false;
        };
        hr1 lhs = (hr1) c1;
        hr1 rhs = (hr1) c2;
        Map typeSystemContext = (Map) this.first;
        fk0 equality = (fk0) this.second;
        if (xr1.c(c1, c2) || equality.a(lhs, rhs)) return true;
        if (typeSystemContext == null) return false;
        hr1 c3 = (hr1) typeSystemContext.get(lhs);
        hr1 c4 = (hr1) typeSystemContext.get(rhs);
        if ((c3 != null && c3.equals(c2)) || (c4 != null && c4.equals(c1))) { return true; };
        return false;
    }

    /**
     * Multiplies the 16-byte block in buf in place, using second as a 256-row table of two-long
     * entries. Starting from the row for byte 15, each earlier byte shifts the 128-bit accumulator
     * (a0 high, a1 low) right by 8 bits. The 8 bits shifted out of a1 are folded into a0 through v
     * and its shifts by 1, 2 and 7, and the byte's row is then XORed in. buf must hold at least 16
     * bytes.
     */
    public void multiplyH(byte[] buf) {
        long a0 = ((long[][])this.second)[buf[15] & 0xFF][0];
        long a1 = ((long[][])this.second)[buf[15] & 0xFF][1];
        for(int i = 14; i >= 0; --i) {
            long[] lookup = ((long[][])this.second)[buf[i] & 0xFF];
            long v = a1 << 56;
            a1 = lookup[1] ^ (a1 >>> 8 | a0 << 56);
            a0 = lookup[0] ^ a0 >>> 8 ^ v ^ v >>> 1 ^ v >>> 2 ^ v >>> 7;
        }
        kg1.O(a0, buf, 0);
        kg1.O(a1, buf, 8);
    }

    @Override
    public boolean D(rg1 left, rg1 right) {
        return xr1.i0(left, right);
    }

    /**
     * Opens itemCount slots at positionStart. The slots are filled with -1, and later flags move
     * up by itemCount. With 10 flags, positionStart 2 and itemCount 3, entries 2..6 move to 5..9,
     * entries 7..9 fall off the end, and 2..4 become -1.
     */
    public void offsetForAddition(int positionStart, int itemCount) {
        int[] mFlags = (int[]) first;
        if (mFlags == null || positionStart >= mFlags.length) {
            return; // nothing to do
        }
        final int end = positionStart + itemCount;
        // Growing the array first keeps the copy length non-negative. For example, length 10,
        // start 8 and count 5 grows the array to 20, so 7 entries move from 8 to 13.
        ensureSize(end);
        // ensureSize may have replaced the array, so it is read again before copying.
        mFlags = (int[]) first;
        System.arraycopy(mFlags, positionStart, mFlags, end, mFlags.length - positionStart - itemCount);
        Arrays.fill(mFlags, positionStart, end, -1);
        // Pending updates at or after the insertion point move with their rows, so an update at 4
        // becomes 7 after inserting 3 at 2.
        List<oi1> mFutureUpdates = (List<oi1>) this.second;
        if (mFutureUpdates != null) {
            for (int i = mFutureUpdates.size() - 1; i >= 0; i--) {
                oi1 fui = mFutureUpdates.get(i);
                if (fui.j >= positionStart) {
                    fui.j += itemCount;
                }
            }
        }
    }

    /**
     * True when xr1.z0 gives different answers for L(i) and this.i(i). The getClass call throws
     * NullPointerException on a null argument before anything else runs.
     */
    @Override
    public boolean E(tt1 i) {
        i.getClass();
        return xr1.z0(L(i)) != xr1.z0(this.i(i));
    }

    /**
     * Closes the gap left by removing itemCount slots at positionStart and refills the vacated
     * tail with -1. With 10 flags, removing 3 at 2 moves entries 5..9 to 2..6 and sets 7..9 to -1.
     */
    public void offsetForRemoval(int positionStart, int itemCount) {
        int[] mFlags = (int[]) this.first;
        if (mFlags != null && positionStart < mFlags.length) {
            int end = positionStart + itemCount;
            ensureSize(positionStart + itemCount);
            mFlags = (int[]) this.first;
            System.arraycopy(mFlags, end, mFlags, positionStart, mFlags.length-positionStart-itemCount);
            Arrays.fill(mFlags, mFlags.length - itemCount, mFlags.length, -1);
            List<oi1> mFutureUpdates = (List<oi1>) this.second;
            if (mFutureUpdates != null) {
                // The loop walks backwards so remove(i) never skips the next element. An update
                // inside the removed range is dropped; one after it shifts down, so with 3 removed
                // at 2, an update at 3 is removed and one at 6 becomes 3.
                for (int i=mFutureUpdates.size()-1;i>=0;i--) {
                    oi1 fui = mFutureUpdates.get(i);
                    if (fui.j >= positionStart) {
                        if (fui.j < end) {
                            mFutureUpdates.remove(i);
                        } else {
                            fui.j -= itemCount;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean F(ik0 i) {
        return i instanceof yv0;
    }

    /**
     * Runs ownerInfo.a() once if flag e is not yet set. It then refuses to restore when the
     * owner's lifecycle state is STARTED or later, and ownerInfo.g marks that a restore already
     * happened. Only the nested bundle under the registry key is kept; a missing bundle or key
     * leaves f null but still sets g.
     */
    public void performRestore(Bundle savedState) {
        bb1 ownerInfo = (bb1) this.first;
        sm0 owner = ownerInfo.a;
        if (!ownerInfo.e) {
            ownerInfo.a();
        }
        if (owner.e().c.compareTo(lm0.STARTED) >= 0) {
            oh.q(owner.e().c, "performRestore cannot be called when owner is ");
            return;
        }
        if (ownerInfo.g) {
            qh.g("SavedStateRegistry was already restored.");
        } else {
            ownerInfo.f =
                    (savedState != null && savedState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key"))
                            ? yt0.n(
                            savedState, "androidx.lifecycle.BundlableSavedStateRegistry.key")
                            : null;
            ownerInfo.g = true;
        }
    }

    @Override
    public boolean G(rg1 type) {
        return xr1.z0(type);
    }

    /**
     * Restored state that no component consumed is copied first, and each live provider's bundle
     * is put after it. A provider therefore overwrites leftover state under the same key. Nothing
     * is written to outBundle when the result is empty.
     */
    public void performSave(Bundle outBundle) {
        bb1 ownerInfo = (bb1) this.first;
        Bundle components = ob0.e(Arrays.copyOf(new oy0[0], 0));
        Bundle restored = ownerInfo.f;
        if (restored != null) {
            components.putAll(restored);
        }
        // Holds the registry lock so providers cannot be added while their outputs are collected.
        synchronized (ownerInfo.c) {
            for (Map.Entry entry :
                    (Set<Map.Entry>) ownerInfo.d.entrySet()) {
                components.putBundle((String) entry.getKey(), ((ab1) entry.getValue()).a());
            }
        }
        if (!components.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
        }
    }

    /**
     * A null type throws NullPointerException. An index outside 0 to count-1 returns null instead
     * of failing: with 2 arguments, index 2 or -1 gives null.
     */
    @Override
    public es1 H(rg1 type, int i) {
        if (type == null) {
            throw null;
        }
        if (i < 0 || i >= xr1.d(type)) {
            return null;
        }
        return xr1.Q(type, i);
    }

    /**
     * Mask 4 returns the record's b callback and mask 8 its c callback, clearing that bit. When
     * neither bit of 12 (4 and 8) remains, the record is removed, its fields are reset, and it
     * goes back to the bw1.d pool. For example, with a == 12, mask 4 leaves 8 and keeps the
     * record, and a later mask 8 recycles it.
     */
    public cv0 popFromLayoutStep(g61 key, int mask) {
        lg1 l = (lg1) this.first;
        int index = l.d(key);
        if (index >= 0) {
            bw1 info = (bw1)l.i(index);
            if (info != null && (info.a & mask) != 0) {
                info.a &= ~mask;
                cv0 procCallback;
                if (mask == 4) {
                    procCallback = info.b;
                } else if (mask == 8) {
                    procCallback = info.c;
                } else {
                    ph.h("Must provide flag PRE or POST");
                    return null;
                }
                if ((info.a & 12) == 0) {
                    l.g(index);
                    info.a = 0;
                    info.b = null;
                    info.c = null;
                    bw1.d.c(info);
                }
                return procCallback;
            }
        }
        return null;
    }

    @Override
    public boolean I(es1 argument) {
        return xr1.G0(argument);
    }

    /**
     * A null provider throws NullPointerException. The duplicate check and the put share one lock,
     * so two callers can never register the same key.
     */
    public void registerSavedStateProvider(String key, ab1 provider) {
        if (provider == null) {
            throw null;
        }
        bb1 ownerInfo = (bb1) this.first;
        synchronized (ownerInfo.c) {
            if (ownerInfo.d.containsKey(key)) {
                throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
            }
            ownerInfo.d.put(key, provider);
        }
    }

    @Override
    public pg1 J(s20 flexible) {
        return xr1.q1(flexible);
    }

    /**
     * A holder with no record is ignored.
     */
    public void removeFromDisappearedInLayout(g61 key) {
        bw1 record = (bw1)((lg1) first).get(key);
        if (record == null) {
            return;
        }
        // Keep the record but clear its lowest flag bit.
        record.a &= ~1;
    }

    @Override
    public s20 K(ik0 i) {
        return xr1.h(i);
    }

    /**
     * Searches from the end for the identical holder and puts the marker xr1.c in its slot,
     * setting l.j only if the slot did not already hold the marker. The holder's record is then
     * removed, reset and returned to the bw1.d pool.
     */
    public void removeViewHolder(g61 vh) {
        gp0 l = (gp0) this.second;
        for (int i = l.f()-1;i>=0;i--) {
            if (vh == l.g(i)) {
                Object[] values = l.l;
                if (values[i] != xr1.c) {
                    values[i] = xr1.c;
                    l.j = true;
                }
                break;
            }
        }
        bw1 record = (bw1) ((lg1)this.first).remove(vh);
        if (record != null) {
            record.a = 0;
            record.b = null;
            record.c = null;
            bw1.d.c(record);
        }
    }

    /**
     * For a flexible type, returns xr1.J0 of it when that is non-null. Otherwise returns xr1.k of
     * the type, and throws NullPointerException when that is null too. Method i follows the same
     * path with xr1.q1 in place of J0.
     */
    @Override
    public pg1 L(ik0 type) {
        if (type == null) {
            throw null;
        };
        s20 flexible = xr1.h(type);
        if (flexible != null) {
            pg1 simple = xr1.J0(flexible);
            if (simple != null) {
                return simple;
            }
        }
        pg1 k = xr1.k(type);
        if (k == null) {
            throw null;
        };
        return k;
    }

    /**
     * Allowed only while ownerInfo.h is set; otherwise qh.g is called. The recreator is created on
     * first use, and reflection confirms gm0 has a no-argument constructor, turning a missing one
     * into IllegalArgumentException. The class name goes into a LinkedHashSet, so repeated calls
     * record it once, in first-call order.
     */
    public void runOnNextRecreation() {
        if (((bb1)this.first).h) {
            if (this.second == null) {
                this.second = new r8(this);
            };
            try {
                gm0.class.getDeclaredConstructor();
            } catch (NoSuchMethodException throwable) {
                throw new IllegalArgumentException(
                        "Class "
                                + gm0.class.getSimpleName()
                                + " must have default constructor in order to be automatically recreated",
                        throwable);
            }
            r8 recreator = (r8) this.second;
            if (recreator != null) {
                ((LinkedHashSet) recreator.b).add(gm0.class.getName());
            }
            return;
        }
        qh.g("Can not perform this action after onSaveInstanceState");
    }

    @Override
    public tt1 M(gi type) {
        return xr1.K0(type);
    }

    /**
     * Views that are not clickable get no animation.
     */
    public void animatePress(View view) {
        if (!view.isClickable()) {
            return;
        };
        ArrayList set = (ArrayList) this.first;
        yd1 press = null;
        // Reuse the entry already bound to this view, else an idle one, else a new one.
        for (Object element : set) {
            yd1 candidate = (yd1) element;
            if (candidate.d == view) {
                press = candidate;
                break;
            }
        }
        if (press == null) {
            for (Object element : set) {
                yd1 candidate = (yd1) element;
                if (!candidate.f && (!candidate.a.isRunning())) {
                    press = candidate;
                    press.d = view;
                    break;
                }
            }
        }
        if (press == null) {
            press = new yd1(view, (Context) this.second);
            set.add(press);
        };

        ValueAnimator animator = press.a;
        float width = (float)press.d.getWidth();
        // The target scale shrinks the view by 3 density units across its width. For example,
        // width 300 and density 2 give (300 - 6) / 300 = 0.98.
        press.c = (width - press.b.getResources().getDisplayMetrics().density * 3.0F) / width;
        // f marks an entry as pressed, so a second press on a pressed view does not restart the
        // animation.
        if (!press.f) {
            press.f = true;
            if (animator.isRunning()) {
                animator.cancel();
            };
            float animatedValue = (Float)animator.getAnimatedValue();
            // A current value of 0 is treated as full size 1, so the shrink starts from 1 rather
            // than from 0.
            float start = animatedValue == 0 ? 1 : animatedValue;
            animator.setFloatValues(start, press.c);
            animator.setDuration(100);
            animator.setInterpolator(yd1.g);
            animator.start();
        }
    }

    /**
     * A null type throws NullPointerException. Uses xr1.k of the type when available, else
     * L(type), and passes the result through xr1.p1.
     */
    @Override
    public hr1 N(ik0 type) {
        if (type == null) {
            throw null;
        };
        pg1 simple = xr1.k(type);
        if (simple == null) {
            simple = this.L(type);
        };
        return xr1.p1(simple);
    }

    /**
     * Applies xd1 to every press entry.
     */
    public void releaseAll() {
        ((ArrayList) first).forEach(new xd1());
    }

    @Override
    public Collection O(ir1 constructor) {
        return xr1.j1(constructor);
    }

    /**
     * Reads only the first bound of list, since an if guards the iterator rather than a loop. For
     * a bound whose constructor descriptor is an ot0, the method rebuilds the type arguments,
     * widens the result as out-variance through typeSubstitution, and adds it. For a zr1
     * parameter, it uses the default type when the parameter is in vc.e and otherwise recurses
     * into the parameter's own upper bounds.
     */
    public ne1 eraseUpperBounds(is1 typeSubstitution, List list, vc0 vc) {
        gs1 substitutor = typeSubstitution.a;
        ne1 ne = new ne1();
        Iterator iterator = list.iterator();
        if (iterator.hasNext()) {
            ek0 bound = (ek0) iterator.next();
            tk tk1 = bound.q0().c();
            if (tk1 instanceof ot0) {
                Set f = vc.e;
                tt1 unwrapped = bound.u0();
                tt1 upperType;
                if (unwrapped instanceof s20) {
                    s20 flexible = (s20) unwrapped;
                    pg1 lower = flexible.k;
                    if (!lower.q0().e().isEmpty() && lower.q0().c() != null) {
                        Iterable ne2 = lower.q0().e();
                        ArrayList arrayList = new ArrayList<>(rl.d0(ne2));
                        // Keeps a parameter's argument only when one exists at that index, the
                        // parameter is not in vc.e, and the substitutor maps the argument's type.
                        // Otherwise it uses xi1(parameter): for arguments [X, Y] with P1 in vc.e,
                        // the list becomes [X, xi1(P1)], provided X's type is mapped. The upper
                        // half and the plain-type branch apply the same rule.
                        for (Object ze2 : ne2) {
                            zr1 parameter = (zr1) ze2;
                            es1 argument = (es1) ql.q0(parameter.getIndex(), bound.k0());
                            boolean flag = f != null && f.contains(parameter);
                            boolean flag2;
                            if (argument == null || flag) {
                                flag2 = true;
                            } else {
                                ek0 argumentType = argument.b();
                                if (substitutor.d(argumentType) != null) {
                                    flag2 = false;
                                } else {
                                    flag2 = true;
                                }
                            }
                            if (flag2) {
                                argument = new xi1(parameter);
                            }
                            arrayList.add(argument);
                        }
                        lower = yt0.A(lower, arrayList, null, 2);
                    }
                    pg1 upper = flexible.l;
                    if (!upper.q0().e().isEmpty() && upper.q0().c() != null) {
                        Iterable ne2x = upper.q0().e();
                        ArrayList arrayList2 = new ArrayList<>(rl.d0(ne2x));
                        for (Object ze2x : ne2x) {
                            zr1 parameter2 = (zr1) ze2x;
                            es1 argument = (es1) ql.q0(parameter2.getIndex(), bound.k0());
                            boolean flag3 = f != null && f.contains(parameter2);
                            boolean flag4;
                            if (argument == null || flag3) {
                                flag4 = true;
                            } else {
                                ek0 argumentType = argument.b();
                                if (substitutor.d(argumentType) != null) {
                                    flag4 = false;
                                } else {
                                    flag4 = true;
                                }
                            }
                            if (flag4) {
                                argument = new xi1(parameter2);
                            }
                            arrayList2.add(argument);
                        }
                        upper = yt0.A(upper, arrayList2, null, 2);
                    }
                    // The two rebuilt halves of the flexible type are recombined with ob0.t.
                    upperType = (tt1) ob0.t(lower, upper);
                } else if (unwrapped instanceof pg1) {
                    pg1 simple = (pg1) unwrapped;
                    if (!simple.q0().e().isEmpty() && simple.q0().c() != null) {
                        Iterable ne3 = simple.q0().e();
                        ArrayList arrayList3 = new ArrayList<>(rl.d0(ne3));
                        for (Object ze3 : ne3) {
                            zr1 parameter3 = (zr1) ze3;
                            es1 argument = (es1) ql.q0(parameter3.getIndex(), bound.k0());
                            boolean flag5 = f != null && f.contains(parameter3);
                            boolean flag6;
                            if (argument == null || flag5) {
                                flag6 = true;
                            } else {
                                ek0 argumentType = argument.b();
                                if (substitutor.d(argumentType) != null) {
                                    flag6 = false;
                                } else {
                                    flag6 = true;
                                }
                            }
                            if (flag6) {
                                argument = new xi1(parameter3);
                            }
                            arrayList3.add(argument);
                        }
                        upperType = yt0.A(simple, arrayList3, null, 2);
                    } else {
                        upperType = simple;
                    }
                } else {
                    // A bound that is neither flexible nor simple goes to qh.b(), and the method
                    // returns null.
                    qh.b();
                    return null;
                }

                ne.add(typeSubstitution.f(ys1.J(upperType, unwrapped), mu1.OUT_VARIANCE));
            } else if (tk1 instanceof zr1) {
                Set f2 = vc.e;
                if (f2 != null && f2.contains(tk1)) {
                    ne.add(getDefaultType(vc));
                } else {
                    List f3 = ((zr1) tk1).getUpperBounds();
                    ne.addAll(eraseUpperBounds(
                            typeSubstitution, f3, vc
                    ));
                }
            }
        }
        // Returns ne only when its j.r is positive after j.c() runs; otherwise it returns the
        // shared ne1.k.
        wq0 j = ne.j;
        j.c();
        if (j.r > 0) {
            return ne;
        }
        return ne1.k;
    }

    @Override
    public boolean P(ir1 constructor) {
        return xr1.o0(constructor);
    }

    /**
     * Copies both maps under their own locks, so the loops run on snapshots and hold no lock. If
     * any entry in the first map is flagged, or completed is true, ph.d() runs and no callback is
     * notified. Otherwise each callback flagged true receives a d7 built from status. A null flag
     * value throws NullPointerException when unboxed.
     */
    public void notifyPendingCalls(boolean completed, Status status) {
        HashMap map;
        synchronized ((Map)this.first) {
            map = new HashMap((Map)this.first);
        }
        HashMap clientCallbacks;
        synchronized ((Map)this.second) {
            clientCallbacks = new HashMap((Map)this.second);
        }

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (completed || (Boolean) entry.getValue()) {
                entry.getKey().getClass();
                ph.d();
                return;
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) clientCallbacks.entrySet()) {
            if (completed || (Boolean) entry.getValue()) {
                cl1 callback = (cl1)entry.getKey();
                callback.c(new d7(status));
            }
        }
    }

    @Override
    public pg1 Q(s20 flexible) { return xr1.J0(flexible); }

    @Override
    public Set R(rg1 type) {
        return xr1.T0(this, type);
    }

    @Override
    public boolean S(rg1 type) {
        return xr1.s0(type);
    }

    @Override
    public ai T(gi type) {
        return xr1.q(type);
    }

    /**
     * Recomputes padding from the initial padding stored in sw1, not the current one, so repeated
     * inset dispatches do not add up. In right-to-left layout the initial sides swap: with initial
     * left 4, initial right 10, RTL and an inset of 20, the left padding becomes 10 + 20 = 30.
     */
    @Override
    public xy1 U(View view, xy1 windowInsets) {
        of f = (of) this.first;
        sw1 initialState = (sw1) this.second;
        int initialLeftPadding = initialState.a;
        int initialRightPadding = initialState.b;
        int initialBottomPadding = initialState.c;
        uy1 impl = windowInsets.a;
        sa0 navigationBars = impl.f(519);
        sa0 navGestureInsets = impl.f(32);
        BottomSheetBehavior b = (BottomSheetBehavior)f.m;
        b.w = navigationBars.b;
        boolean isRtl = ua0.A(view);
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (b.o) {
            // Stores the inset in b.v as a side effect of the addition.
            bottomPadding = initialBottomPadding + (b.v = windowInsets.a() );
        }
        if (b.p) {
            leftPadding = (isRtl ? initialRightPadding : initialLeftPadding) + navigationBars.a;
        }
        if (b.q) {
            rightPadding = (isRtl ? initialLeftPadding : initialRightPadding) + navigationBars.c;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        boolean layoutPaddingChanged = false;
        if (b.s && lp.leftMargin != navigationBars.a) {
            lp.leftMargin = navigationBars.a;
            layoutPaddingChanged = true;
        }
        if (b.t && lp.rightMargin != navigationBars.c) {
            lp.rightMargin = navigationBars.c;
            layoutPaddingChanged = true;
        }
        if (b.u && lp.topMargin != navigationBars.b) {
            lp.topMargin = navigationBars.b;
            layoutPaddingChanged = true;
        }
        // setLayoutParams runs only when a margin actually changed, so an unchanged dispatch
        // triggers no relayout.
        if (layoutPaddingChanged) {
            view.setLayoutParams(lp);
        }
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
        if (f.k) {
            b.m = navGestureInsets.d;
        }
        // b.K() is called only when bottom insets or gesture insets are in play.
        if (b.o || f.k) {
            b.K();
        }
        // Without b.c0 the inset value read through f(8) is skipped. Otherwise a change in it
        // updates b.d0 and requests layout on f.l. The insets are returned unchanged in both
        // cases.
        if (!b.c0) {
            return windowInsets;
        }
        sa0 imeInsets = impl.f(8);
        if (b.d0 != imeInsets.d) {
            b.d0 = imeInsets.d;
            ((View)f.l).requestLayout();
        }
        return windowInsets;
    }

    @Override
    public pg1 V(ws pgWrapType) {
        return pgWrapType.k;
    }

    /**
     * A null type throws NullPointerException. True only when the type has an xr1.k form and xr1.g
     * finds a ws for it.
     */
    @Override
    public boolean W(ik0 type) {
        if (type == null) {
            throw null;
        };
        pg1 simple = xr1.k(type);
        boolean isDefinition;
        if (simple != null) {
            ws graphType = xr1.g(simple);
            isDefinition = graphType != null;
        } else {
            isDefinition = false;
        }
        return isDefinition;
    }

    @Override
    public boolean X(ir1 constructor) {
        return xr1.w0(constructor);
    }

    @Override
    public void Y(rg1 type) {
        xr1.H0(type);
    }

    @Override
    public rk Z(rg1 type) {
        return xr1.i1(this, type);
    }

    @Override
    public tt1 a(ik0 type) {
        return xr1.L0(type);
    }

    @Override
    public boolean a0(ir1 constructor) {
        return xr1.l0(constructor);
    }

    /**
     * Loads the events of one context and merges stored metadata into them. When the context has
     * no id, no event query runs and the list starts empty. The event query's row limit comes from
     * store.m.b.
     */
    @Override
    public Object apply(Object o) {
        ma1 store = (ma1) this.first;
        zd context = (zd) this.second;

        SQLiteDatabase db = (SQLiteDatabase) o;
        oz dbHealthChecker = ma1.n;
        List<wd> newEvents = new ArrayList<>();

        Long contextId = ma1.c(db, context);
        if (contextId != null) {
            Cursor cursor = db.query(
                    "events",
                    new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"},
                    "context_id = ?",
                    new String[]{contextId.toString()},
                    null,
                    null,
                    null,
                    String.valueOf(store.m.b));
            vb r = new vb(store, newEvents, context, 16);
            ma1.h(cursor, r);
        }

        HashMap map = new HashMap();
        // Builds the id filter from numeric event ids, so ids 4, 7 and 9 give "event_id IN
        // (4,7,9)".
        StringBuilder ids = new StringBuilder("event_id IN (");
        for (int i = 0; i < newEvents.size(); i++) {
            ids.append(newEvents.get(i).a);
            if (i < newEvents.size() - 1) {
                ids.append(',');
            }
        }
        ids.append(')');

        hv0 hv = new hv0(24, map);
        Cursor cursor = db.query(
                "event_metadata",
                new String[]{"event_id", "name", "value"},
                ids.toString(),
                null,
                null,
                null,
                null);
        ma1.h(cursor, hv);

        // Events without metadata rows keep their original pd. Each event that has metadata is
        // rebuilt and put back through the iterator, so the list keeps its order.
        ListIterator iterator = newEvents.listIterator();
        while (iterator.hasNext()) {
            wd cur = (wd) iterator.next();
            long eventId = cur.a;
            if (!map.containsKey(eventId)) {
                continue;
            }

            pd oldPd = cur.c;
            p9 eventBuilder = new p9();

            // A missing transport name or payload calls oh.k and returns null, abandoning the
            // whole result.
            if (oldPd.a == null) {
                oh.k("Null transportName");
                return null;
            }
            eventBuilder.j = oldPd.a;

            eventBuilder.k = oldPd.b;

            if (oldPd.c == null) {
                oh.k("Null encodedPayload");
                return null;
            }
            eventBuilder.l = oldPd.c;

            eventBuilder.m = oldPd.d;
            eventBuilder.n = oldPd.e;
            // Copies the event's own map first so that metadata rows with the same name replace
            // its values.
            eventBuilder.o_2 = new HashMap(oldPd.f);
            for (la1 req : (Set<la1>) map.get(eventId)) {
                String key = req.a;
                String value = req.b;
                Map metadata = (Map) eventBuilder.o_2;
                if (metadata != null) {
                    metadata.put(key, value);
                    continue;
                }
                qh.g("Property \"autoMetadata\" has not been set");
                return null;
            }
            zd eventContext = cur.b;
            pd pdOut = eventBuilder.i();
            iterator.set(new wd(eventId, eventContext, pdOut));
        }
        return newEvents;
    }

    /**
     * Raises the group's k0 to Integer.MAX_VALUE, then reposts w. Removing any pending post first
     * leaves at most one run queued. Returns true in every case.
     */
    @Override
    public boolean b(Preference p) {
        ((PreferenceGroup)this.first).k0 = Integer.MAX_VALUE;
        ((m01)this.second).v.removeCallbacks(((m01)this.second).w);
        ((m01)this.second).v.post(((m01)this.second).w);
        return true;
    }

    @Override
    public boolean b0(gi type) {
        return xr1.D0(type);
    }

    @Override
    public pg1 c(rg1 type) {
        return xr1.p(type);
    }

    @Override
    public boolean c0(ir1 constructor) {
        return xr1.A0(constructor);
    }

    @Override
    public tt1 d(es1 argument) {
        return xr1.c0(argument);
    }

    /**
     * Adds a "name=value" entry for toString type 2, so add(3, "x") records "x=3".
     */
    public void add(Object value, String name) {
        String entry = name + "=" + value;
        ((ArrayList) first).add(entry);
    }

    @Override
    public int e(ir1 constructor) {
        return xr1.R0(constructor);
    }

    @Override
    public pg1 e0(rg1 type, boolean nullable) {
        return xr1.s1(type, nullable);
    }

    @Override
    public boolean f(zr1 v, ir1 type) {
        return xr1.g0(v, type);
    }

    /**
     * A null list throws NullPointerException. An rg1 is read through xr1.Q, and a cc through get,
     * where a null element throws NullPointerException. Any other list type goes to oh.i with its
     * class name, and the method returns null if that call returns.
     */
    @Override
    public es1 f0(cr1 arguments, int index) {
        if (arguments == null) {
            throw null;
        };
        if (arguments instanceof rg1) {
            return xr1.Q((ik0) arguments, index);
        } else if (arguments instanceof cc) {
            Object obj = ((cc) arguments).get(index);
            if (obj == null) {
                throw null;
            };
            return (es1) obj;
        } else {
            String str = "unknown type argument list type: ";
            StringBuilder sb = new StringBuilder().append(str).append(arguments);
            Class cls = arguments.getClass();
            String str2 = ", ";
            oh.i(sb, str2, s71.a.b(cls));
        }
        return null;
    }

    @Override
    public int g(ik0 type) {
        return xr1.d(type);
    }

    @Override
    public boolean g0(ir1 constructor) {
        return xr1.n0(constructor);
    }

    @Override
    public boolean h(gi type) {
        return type instanceof bi;
    }

    @Override
    public ns1 h0(es1 argument) {
        return xr1.e0(argument);
    }

    @Override
    public pg1 i(ik0 type) {
        if (type == null) {
            throw null;
        };
        s20 flexible = xr1.h(type);
        if (flexible != null) {
            pg1 simple = xr1.q1(flexible);
            if (simple != null) {
                return simple;
            }
        }
        pg1 k = xr1.k(type);
        if (k == null) {
            throw null;
        };
        return k;
    }

    /**
     * Unwraps a type that xr1.g resolves to a ws with a non-null k; any other type is returned
     * unchanged.
     */
    @Override
    public rg1 i0(rg1 type) {
        ws wrapper = xr1.g(type);
        if (wrapper != null) {
            pg1 arg = wrapper.k;
            if (arg != null) {
                return arg;
            }
        }
        return type;
    }

    @Override
    public hr1 j(rg1 type) {
        return xr1.p1(type);
    }

    @Override
    public es1 j0(ik0 type, int index) {
        return xr1.Q(type, index);
    }

    /**
     * A null type throws NullPointerException. True only when the type has an xr1.k form and xr1.f
     * finds a gi for it.
     */
    @Override
    public boolean k(rg1 type) {
        if (type == null) {
            throw null;
        }
        pg1 simple = xr1.k(type);
        boolean isReference;
        if (simple != null) {
            gi captured = xr1.f(this, simple);
            isReference = captured != null;
        } else {
            isReference = false;
        }
        return isReference;
    }

    /**
     * Reuses the holder's record or takes a new one from bw1.a(), then sets the c callback with
     * bit 8. popFromLayoutStep with mask 8 later hands that callback back.
     */
    public void addToPostLayout(g61 viewHolder, cv0 procCallback) {
        lg1 m = (lg1) this.first;
        bw1 record = (bw1) m.get(viewHolder);
        if (record == null) {
            record = bw1.a();
            m.put(viewHolder, record);
        }
        record.c = procCallback;
        record.a |= 8;
    }

    @Override
    public gi l(rg1 type) {
        return xr1.f(this, type);
    }

    /**
     * A null type throws NullPointerException. True when p1 of L(type) and p1 of i(type) differ
     * under ob0.b.
     */
    @Override
    public boolean l0(ik0 type) {
        if (type == null) {
            throw null;
        };
        return !ob0.b( xr1.p1(this.L(type)),  xr1.p1(this.i(type)) );
    }

    /**
     * Counts arguments the way f0 reads them. An unknown list type reaches oh.i, and the method
     * returns 0 if that call returns.
     */
    @Override
    public int m(cr1 arguments) {
        if (arguments == null) {
            throw null;
        };
        if (arguments instanceof rg1) {
            return xr1.d((ik0) arguments);
        } else if (arguments instanceof cc) {
            return ((cc) arguments).size();
        } else {
            String str = "unknown type argument list type: ";
            StringBuilder sb = new StringBuilder().append(str).append(arguments);
            Class cls = arguments.getClass();
            String str2 = ", ";
            oh.i(sb, str2, s71.a.b(cls));
        }
        return 0;
    }

    /**
     * Does nothing for any input.
     */
    @Override
    public void m0(rg1 type, ir1 constructor) {
        return;
    }

    @Override
    public cr1 n(rg1 type) {
        return xr1.e(type);
    }

    @Override
    public tt1 n0(rg1 left, rg1 right) {
        return xr1.H(this, left, right);
    }

    @Override
    public boolean o(rg1 type) {
        return xr1.A0(N(type)) && !xr1.B0(type);
    }

    @Override
    public ik0 o0(ik0 type) {
        return xr1.r1(this, type);
    }

    @Override
    public void p(ik0 type) {
        if (type == null) {
            throw null;
        };
        xr1.h(type);
    }

    @Override
    public ws p0(rg1 type) {
        return xr1.g(type);
    }

    @Override
    public boolean q(ir1 constructor) {
        return xr1.x0(constructor);
    }

    @Override
    public boolean q0(rg1 type) {
        return xr1.w0(xr1.p1(type));
    }

    @Override
    public void r(rg1 type) {
        xr1.I0(type);
    }

    /**
     * Resets every flag to -1 while keeping the array's length, and drops the pending update list.
     */
    public void clear() {
        int[] mFlags = (int[]) first;
        if (mFlags != null) {
            java.util.Arrays.fill(mFlags, -1);
        }
        this.second = null;
    }

    @Override
    public jv0 s(gi type) {
        return xr1.o1(type);
    }

    /**
     * Valid only after performRestore has set g; before that, qh.g is called. Each key's bundle
     * can be taken once, because it is removed as it is read. When the last key goes, f becomes
     * null: with keys a and b, consuming a leaves b, and then consuming b clears f.
     */
    public Bundle consumeRestoredStateForKey(String key) {
        bb1 ownerInfo = ((bb1) this.first);
        if (ownerInfo.g) {
            Bundle components = ownerInfo.f;
            if (components == null) {
                return null;
            }
            Bundle required = components.containsKey(key) ? yt0.n(components,key) : null;
            components.remove(key);
            if (components.isEmpty()) {
                ownerInfo.f = null;
            }
            return required;
        } else {
            qh.g("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state");
        }
        return null;
    }

    /**
     * An empty list calls qh.g, and a single type is returned as is. Longer lists collect each
     * member's simple or lower part, and any error member turns the result into an error type
     * naming the list. Without flexible members the result is wr1.b of the collected parts. With
     * them, it is that joined through ob0.t with wr1.b of each member mapped by yt0.O.
     */
    @Override
    public tt1 t(ArrayList list) {
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                ArrayList arrayList = new ArrayList(rl.d0(list));
                boolean isError = false;
                boolean hasFlexible = false;
                for (Object ze : list) {
                    tt1 item = (tt1) ze;
                    isError = isError || yt0.s(item);
                    pg1 lower;
                    if (item instanceof pg1) {
                        lower = (pg1) item;
                    } else if (item instanceof s20) {
                        lower = ((s20) item).k;
                        hasFlexible = true;
                    } else {
                        // A member that is neither simple nor flexible goes to qh.b(), and the
                        // method returns null.
                        qh.b();
                        return null;
                    }
                    arrayList.add(lower);
                }
                if (isError) {
                    String[] details = {list.toString()};
                    return s00.c(r00.INTERSECTION_OF_ERROR_TYPES, details);
                }
                wr1 wrapper = wr1.a;
                if (!hasFlexible) {
                    return wrapper.b(arrayList);
                }
                ArrayList arrayList2 = new ArrayList(rl.d0(list));
                for (Object ze2 : list) {
                    arrayList2.add(yt0.O((tt1) ze2));
                }
                return ob0.t(
                        wrapper.b(arrayList),
                        wrapper.b(arrayList2)
                );
            }
            return (tt1) ql.B0(list);
        }
        qh.g("Expected some types");
        return null;
    }

    @Override
    public String toString() {
        switch (type) {
            case 5:
                // Prints the first nine values of jh1.q when first is set, followed by first
                // itself.
                String result = "[ ";
                if (first != null) {
                    for (int i = 0; i < 9; i++) {
                        result += ((jh1) first).q[i] + " ";
                    }
                }
                result += "] ";
                result += first;
                return result;
            case 20:
                return "Bounds{lower=" + this.first + " upper=" + this.second + "}";
            // Formats the entries from add after second's class name: for a second of class Foo
            // with entries "x=3" and "y=4", the result is "Foo{x=3, y=4}".
            case 2: {
                StringBuilder sb = new StringBuilder(100)
                        .append(second.getClass().getSimpleName())
                        .append('{');
                ArrayList entries = (ArrayList) this.first;
                for (int i = 0, count = entries.size(); i < count; i++) {
                    sb.append((String) entries.get(i));
                    if (i < count - 1) {
                        sb.append(", ");
                    }
                }
                return sb.append('}').toString();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public xi1 u(ik0 type) {
        return xr1.m(type);
    }

    /**
     * Makes sure index position is valid, filling new slots with -1. A missing array is created
     * with max(position, 10) + 1 slots, so position 3 gives 11. An index already in range changes
     * nothing.
     */
    public void ensureSize(int position) {
        int[] mFlags = (int[]) first;
        int[] oldFlags;
        if (mFlags == null) {
            oldFlags = new int[Math.max(position, 10) + 1];
            this.first = oldFlags;
            Arrays.fill(oldFlags, -1);
        } else if (position >= mFlags.length) {
            oldFlags = mFlags;
            int newSize;
            // Doubles until the size exceeds position: a length of 11 and position 30 grow through
            // 22 to 44.
            for (newSize = mFlags.length * 2; newSize <= position; newSize *= 2) ;
            this.first = new int[newSize];
            System.arraycopy(oldFlags, 0, first, 0, oldFlags.length);
            Arrays.fill((int[]) this.first, oldFlags.length, ((int[]) this.first).length, -1);
        }

    }

    /**
     * A null parameter or null variance throws NullPointerException; otherwise kg1.k converts the
     * variance.
     */
    @Override
    public ns1 v(zr1 type) {
        if (type == null) {
            throw null;
        };
        mu1 variance = type.U();
        if (variance == null) {
            throw null;
        };
        return kg1.k(variance);
    }

    /**
     * Walks child indices from start toward end, excluding end, stepping by +1 or -1. It returns
     * the first child that matches the preferred flags. Otherwise it returns the last child
     * visited that matches the acceptable flags, because later matches overwrite earlier ones, or
     * null. A flag of 0 skips that check, and start == end returns null.
     */
    public View findOneViewWithinBoundFlags(int start, int end, int preferredBoundsFlag, int acceptableBoundsFlag) {
        dv1 helper = (dv1) this.second;
        ev1 layoutManager = (ev1) this.first;
        int parentStart = layoutManager.D();
        int parentEnd = layoutManager.k();
        int next = end > start ? 1 : -1;
        View acceptableView = null;
        while (start != end) {
            View child = layoutManager.C(start);
            int childStart = layoutManager.n(child);
            int childEnd = layoutManager.E(child);
            helper.b = parentStart;
            helper.c = parentEnd;
            helper.d = childStart;
            helper.e = childEnd;
            if (preferredBoundsFlag != 0) {
                helper.a = preferredBoundsFlag;
                if (helper.a()) {
                    return child;
                }
            }
            if (acceptableBoundsFlag != 0) {
                helper.a = acceptableBoundsFlag;
                if (helper.a()) {
                    acceptableView = child;
                }
            }
            start += next;
        }
        return acceptableView;
    }

    /**
     * Runs the type 6 query inside one transaction. setTransactionSuccessful is reached only when
     * apply returns without throwing, so endTransaction commits in that case and rolls back
     * otherwise. A null result from apply is still committed and returned.
     */
    @Override
    public Object w() {
        rd request = (rd) this.first;
        zd context = (zd) this.second;

        ma1 store = (ma1) request.m;
        store.getClass();
        TypedHolder query = new TypedHolder(store, context, 6, false);
        SQLiteDatabase db = store.a();
        db.beginTransaction();
        Iterable events;
        try {
            Object result = query.apply(db);
            db.setTransactionSuccessful();
            events = (Iterable) result;
        } finally {
            db.endTransaction();
        }
        return events;
    }

    /**
     * Lets body fill a signature, then stores an a01 under a method descriptor built from it. The
     * argument strings are joined by ql.t0, and the return string is kept when one character long
     * or wrapped as L...; otherwise, so "I" stays "I" and "Foo" becomes "LFoo;". A descriptor
     * added again replaces the earlier entry.
     */
    public void addFunction(String name, String qualifier, p50 body) {
        LinkedHashMap nameToJavaMethod = (LinkedHashMap) ((dv0) second).k;
        ig1 signature = new ig1(this, name, qualifier);
        body.h(signature);

        String ownerName = (String) this.first;
        ArrayList argDescs = signature.b;
        oy0 returnValue = signature.c;

        ArrayList argTypes = new ArrayList<>(rl.d0(argDescs));
        Iterator iterator = argDescs.iterator();
        while (iterator.hasNext()) {
            oy0 a = (oy0) iterator.next();
            argTypes.add((String) a.j);
        }
        String valueOf = (String) returnValue.j;
        int length = valueOf.length();
        String accumulate = length > 1
                ? "L" + valueOf + ';'
                : valueOf;
        String methodName = ownerName + "."
                + name + '(' + ql.t0(argTypes, "", null, null, ql0.C, 30) + ')' + accumulate;

        nr1 type = (nr1) returnValue.k;
        ArrayList arrayList = new ArrayList<>(rl.d0(argDescs));
        Iterator iterator2 = argDescs.iterator();
        while (iterator2.hasNext()) {
            oy0 b = (oy0) iterator2.next();
            arrayList.add((nr1) b.k);
        }
        a01 entry = new a01(
                type, arrayList, signature.a
        );
        nameToJavaMethod.put(methodName, entry);
    }

    @Override
    public boolean x(rg1 type) {
        return xr1.m0(xr1.p1(type));
    }

    /**
     * Prefers xr1.X0 of vc.f when both are non-null, and otherwise falls back to the value held by
     * first's nk1.
     */
    public tt1 getDefaultType(vc0 vc) {
        tt1 typeFromDeferredType;
        pg1 d = vc.f;
        if (d != null) {
            typeFromDeferredType = xr1.X0(d);
            if (typeFromDeferredType != null) {
                return typeFromDeferredType;
            }
        }
        typeFromDeferredType = (p00) ((nk1) first).getValue();
        return typeFromDeferredType;
    }

    @Override
    public pg1 y(ik0 type) {
        return xr1.k(type);
    }

    /**
     * Looks up the parameter and context as one cs1 key in the object stored in second.
     */
    public ek0 getErasedUpperBound(zr1 parameter, vc0 context) {
        return (ek0) ((no0)second).h(new cs1(parameter, context));
    }

    @Override
    public zr1 z(ir1 constructor, int index) {
        return xr1.Y(constructor, index);
    }

    /**
     * Reads without a lock first. On a miss it locks and checks again, so concurrent callers
     * asking for the same new name get one id. Ids come from the counter in order of first
     * request: "a" gives 0, "b" gives 1, and "a" again gives 0.
     */
    public int getId(String name) {
        ConcurrentHashMap map = (ConcurrentHashMap) this.first;
        if (map == null) {
            throw null;
        };
        Integer it = (Integer) map.get(name);
        if (it != null) {
            return it;
        }
        synchronized (map) {
            it = (Integer) map.get(name);
            if (it != null) {
                return it;
            }
            int counter = ((AtomicInteger) second).getAndIncrement();
            map.putIfAbsent(name, counter);
            return counter;
        }
    }

}
