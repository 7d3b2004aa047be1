/*
 * Stand-in for androidx.constraintlayout.widget.ConstraintHelper (AndroidX ConstraintLayout, not served here).
 * An invisible child of a ConstraintLayout that refers to other children by id
 * (app:constraint_referenced_ids in XML, or setReferencedIds).
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ConstraintHelper extends View {
    protected int[] mIds = new int[0];
    private String mReferenceIds;

    public ConstraintHelper(Context context) {
        this(context, null);
    }

    public ConstraintHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name != null && name.endsWith("constraint_referenced_ids")) {
                    mReferenceIds = attrs.getAttributeValue(i);
                }
            }
        }
    }

    public int[] getReferencedIds() {
        if (mReferenceIds != null) {
            String[] names = mReferenceIds.split(",");
            int[] ids = new int[names.length];
            int n = 0;
            for (String name : names) {
                String trimmed = name.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                int id = getResources().getIdentifier(trimmed, "id", getContext().getPackageName());
                if (id != 0) {
                    ids[n++] = id;
                }
            }
            mIds = java.util.Arrays.copyOf(ids, n);
            mReferenceIds = null;
        }
        return mIds;
    }

    public void setReferencedIds(int[] ids) {
        mReferenceIds = null;
        mIds = ids == null ? new int[0] : ids.clone();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
