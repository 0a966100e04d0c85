/*
 * Keeps a goal row as a list of to1 variables ordered by their l field, each carrying nine
 * strength values in r. Variables enter through addVariable, which marks them with k and links
 * them via a(this), and leave through removeVariable. i folds another row in by scaling that row's
 * strengths and constant, and d scans the held list for a pivot candidate. cursor is shared
 * scratch whose variable field is overwritten by d, i and toString, so it must already be assigned
 * and those calls must not overlap.
 */
package unnamed;

import java.util.Arrays;

public final class PriorityGoalRow extends dd
{

    /**
     * Held variables in ascending order, in positions 0 to size-1; slots past size hold stale
     * references. The array must be non-empty before the first add, because growth doubles its
     * length and zero stays zero.
     */
    public to1 variables[];
    /**
     * Scratch copy used only while sorting; after any growth it is twice the length of variables.
     */
    public to1 sortBuffer[];
    public int size;
    public VariableCursor cursor;

    public PriorityGoalRow(LinearSystemPool pool)
    {
        super(pool);
    }

    /**
     * Appends at the end. When full, the array doubles and sortBuffer is rebuilt from the grown
     * array.
     */
    public final void addVariable(to1 variable)
    {
        int needed = size + 1;
        to1 current[] = variables;
        if(needed > current.length)
        {
            // Example: a full array of 8 grows to 16, and sortBuffer to 32.
            to1 grown[] = (to1[])Arrays.copyOf(current, current.length << 1);
            variables = grown;
            sortBuffer = (to1[])Arrays.copyOf(grown, grown.length << 1);
        }
        to1 array[] = variables;
        int last = size;
        array[last] = variable;
        size = last + 1;
        // Appending an l that is not below the previous last entry needs no sort. Otherwise the
        // whole list is copied, sorted with ItemComparator(10) and copied back; for example,
        // adding l 3 after 2 and 5 triggers the sort because 5 > 3.
        if(size > 1 && array[last - 1].l > variable.l)
        {
            for(int k = 0; k < size; k++)
                sortBuffer[k] = variables[k];

            Arrays.sort(sortBuffer, 0, size, new ItemComparator((byte)10));
            for(int l = 0; l < size; l++)
                variables[l] = sortBuffer[l];

        }
        // k stays true while the variable is held here; removeVariable clears it.
        variable.k = true;
        // The variable is linked to this row only after it is stored and marked.
        variable.a(this);
    }

    /**
     * True when no variables are held.
     */
    public final boolean e()
    {
        return size == 0;
    }

    /**
     * Returns the preferred non-excluded variable, or null when none qualifies. excluded is
     * indexed by the variable's l, so it must be longer than every l. Strengths are compared from
     * index 8 down to 0, so a higher index outranks all lower ones.
     */
    public final to1 d(boolean excluded[])
    {
        // Index of the best candidate so far, or -1 until one qualifies.
        int pivot = -1;
        candidates:
        for(int j = 0; j < size; j++)
        {
            to1 array[] = variables;
            to1 candidate = array[j];
            // Excluded variables are skipped before any strength is read.
            if(excluded[candidate.l])
                continue;
            VariableCursor variableCursor = cursor;
            variableCursor.variable = candidate;
            int k = 8;
            if(pivot == -1)
            {
                // the first candidate qualifies when its strongest non-zero strength is negative
                for(; k >= 0; k--)
                {
                    float strength = ((to1)variableCursor.variable).r[k];
                    if(strength > 0.0F)
                        continue candidates;
                    if(strength < 0.0F)
                        break;
                }
                // All nine strengths are zero, so this candidate is skipped.
                if(k < 0)
                    continue;
            } else
            {
                // a later candidate replaces the pivot when its strongest differing strength is lower
                to1 current = array[pivot];
                while(true)
                {
                    // Equal at every index: the earlier pivot is kept, so ties favour the lower
                    // position.
                    if(k < 0)
                        continue candidates;
                    float currentStrength = current.r[k];
                    float strength = ((to1)variableCursor.variable).r[k];
                    if(strength != currentStrength)
                    {
                        // Example: at index 8 both are 0; at index 7 the pivot has -1 and the
                        // candidate -2. Since -2 < -1, the candidate becomes the new pivot.
                        if(strength < currentStrength)
                            break;
                        continue candidates;
                    }
                    k--;
                }
            }
            pivot = j;
        }
        if(pivot == -1)
            return null;
        return variables[pivot];
    }

    /**
     * Removes the first entry identical to the argument and shifts later entries left, keeping
     * their order. Does nothing if the variable is absent.
     */
    public final void removeVariable(to1 variable)
    {
        // Matching is by identity (==), not equals, so an equal but distinct object is not
        // removed.
        int i = 0;
        do
        {
            if(i >= size)
                return;
            if(variables[i] == variable)
            {
                int j = i;
                // Shifting stops at size-1, so the old last slot keeps a duplicate reference that
                // now lies beyond size.
                while(j < size - 1) 
                {
                    to1 array[] = variables;
                    int k = j + 1;
                    array[j] = array[k];
                    j = k;
                }
                size--;
                // Clearing k makes i treat the variable as new the next time it appears,
                // overwriting its strengths instead of adding to them.
                variable.k = false;
                return;
            }
            i++;
        } while(true);
    }

    public final String toString()
    {
        VariableCursor variableCursor = cursor;
        // b is this row's constant, printed ahead of the variables.
        String s = (new StringBuilder(" goal -> (")).append(b).append(") : ").toString();
        for(int i = 0; i < size; i++)
        {
            variableCursor.variable = variables[i];
            s = (new StringBuilder(s)).append(variableCursor).append(" ").toString();
        }

        return s;
    }

    /**
     * Substitutes the row into this one. Each of the row's variables gains rowStrengths times its
     * value. Example: previous -1, row strength 2, value 0.5 gives 0. Sums below 0.0001 are
     * snapped to zero, and a variable whose nine strengths all reach zero is dropped.
     */
    public final void i(ur0 system, dd row, boolean ignored)
    {
        // A row with no variable of its own changes nothing, not even the constant.
        to1 rowVariable = row.a;
        if(rowVariable == null)
            return;
        float rowStrengths[] = rowVariable.r;
        RowVariables rowVariables = row.d;
        int count = rowVariables.size();
        for(int j = 0; j < count; j++)
        {
            to1 variable = rowVariables.getVariable(j);
            float value = rowVariables.getValue(j);
            VariableCursor variableCursor = cursor;
            variableCursor.variable = variable;
            // A set k means the variable is already held here, so its strengths accumulate;
            // otherwise they are overwritten.
            if(variable.k)
            {
                boolean cleared = true;
                for(int l = 0; l < 9; l++)
                {
                    float strengths[] = ((to1)variableCursor.variable).r;
                    float previous = strengths[l];
                    // Stores the sum first, then replaces near-zero results with an exact 0.
                    if(Math.abs(strengths[l] = rowStrengths[l] * value + previous) < 0.0001F)
                        ((to1)variableCursor.variable).r[l] = 0.0F;
                    else
                        cleared = false;
                }

                // Removal happens only after all nine slots are updated, so a dropped variable is
                // left with all strengths at exactly 0.
                if(cleared)
                    ((PriorityGoalRow)variableCursor.row).removeVariable((to1)variableCursor.variable);
            } else
            {
                // A variable not yet held takes the scaled row strengths, with near-zero values
                // snapped to zero, and is then added.
                for(int k = 0; k < 9; k++)
                {
                    float strength = rowStrengths[k];
                    if(strength != 0.0F)
                    {
                        float scaled = strength * value;
                        if(Math.abs(scaled) < 0.0001F)
                            scaled = 0.0F;
                        ((to1)variableCursor.variable).r[k] = scaled;
                    } else
                    {
                        ((to1)variableCursor.variable).r[k] = 0.0F;
                    }
                }

                // addVariable sets k, so a later entry for the same variable in this call adds to
                // these strengths.
                addVariable(variable);
            }
            // For every entry, the constant gains row.b times that entry's value. Example: b 1,
            // row.b 4 and value 0.5 give 3.
            float constant = b;
            b = row.b * value + constant;
        }

        // The row's own variable leaves this row once its strengths have been applied.
        removeVariable(rowVariable);
    }
}
