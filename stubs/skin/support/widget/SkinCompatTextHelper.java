// Stand-in for ximsfei Android-skin-support (skin.support:skin-support*, not on Maven Central): remembers
// a TextView's text appearance and applies it again on applySkin.
package skin.support.widget;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.content.Context;
import android.widget.TextView;

public class SkinCompatTextHelper extends SkinCompatHelper {
    private final TextView view;
    private int textAppearance;

    protected SkinCompatTextHelper(TextView view) {
        this.view = view;
    }

    public static SkinCompatTextHelper create(TextView textView) {
        return new SkinCompatTextHelper(textView);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.textAppearance}, defStyleAttr, 0);
        // Only the text appearance is kept, unlike skin-support, whose helper also tracks text
        // colour, hint colour and drawables.
        textAppearance = a.getResourceId(0, 0);
        a.recycle();
    }

    public void onSetTextAppearance(Context context, int resId) {
        textAppearance = resId;
    }

    @Override
    public void applySkin() {
        if (textAppearance != 0) view.setTextAppearance(view.getContext(), textAppearance);
    }
}
