/*
 * Orders values in one of two ways: kind 0 compares byte arrays by length and then by signed byte
 * value; any other kind compares the key fields of two SortableItem objects.
 */
package unnamed;

import java.util.Comparator;

public final class SortKeyComparator
    implements Comparator
{

    public final byte kind;

    public SortKeyComparator(byte kind)
    {
        this.kind = kind;
    }

    public final int compare(Object first, Object second)
    {
        switch(kind)
        {
        case 0:
            // shorter arrays first, arrays of equal length byte by byte
            byte left[] = (byte[])first;
            byte right[] = (byte[])second;
            int result;
            if(left.length == right.length)
            {
                result = 0;
                for(int j = 0; j < left.length; j++)
                {
                    byte leftByte = left[j];
                    byte rightByte = right[j];
                    if(leftByte != rightByte)
                        return leftByte - rightByte;
                }

            } else
            {
                // For lengths 2 and 5 the result is -3, so the shorter array comes first whatever
                // its contents.
                result = left.length - right.length;
            }
            return result;

        default:
            SortableItem firstItem = (SortableItem)first;
            SortableItem secondItem = (SortableItem)second;
            return firstItem.key.compareTo(secondItem.key);
        }
    }
}
