package com.chad.library.adapter.base.b;

import com.chad.library.adapter.base.c_2;

public abstract class a_2 {
    /** Current state, 1 to 4. **/
    private int a = 1;

    private boolean b = false;

    private void a(c_2 holder, boolean enabled) {
        holder.b(d(), enabled);
    }

    private void b(c_2 holder, boolean enabled) {
        holder.b(e(), enabled);
    }

    private void c(c_2 holder, boolean enabled) {
        /** 0 means there is no view for state 4 **/
        int optionalViewId = f();
        if (optionalViewId != 0) {
            holder.b(optionalViewId, enabled);
        }
    }

    public int a() {
        return a;
    }

    /**
     * No range check; a value outside 1 to 4 makes a(holder) leave every view unchanged.
     */
    public void a(int state) {
        this.a = state;
    }

    /**
     * Passes true for the view of the current state (2, 3 or 4) and false for the others.
     */
    public void a(c_2 holder) {
        // In state 1 the views of d() and e() are both switched off.
        switch (a) {
            case 1:
                a(holder, false);
                b(holder, false);
                break;
            case 2:
                a(holder, true);
                b(holder, false);
                break;
            case 3:
                a(holder, false);
                b(holder, true);
                break;
            case 4:
                a(holder, false);
                b(holder, false);
                c(holder, true);
                return;
            default:
                return;
        }
        // States 1 to 3 also switch off the state 4 view. State 4 returns early so that view stays
        // on.
        c(holder, false);
    }

    public final void a(boolean value) {
        this.b = value;
    }

    /**
     * Always true when there is no view for state 4.
     */
    public final boolean b() {
        if (f() == 0) {
            return true;
        } else {
            return b;
        }

    }

    public abstract int c();

    protected abstract int d();

    protected abstract int e();

    protected abstract int f();

}
