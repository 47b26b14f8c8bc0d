/*
 * Picks the generated binding for an inflated layout. The layout id and the tag on its root view
 * must both match one of four bound layouts, and that layout's binding class is then built over
 * the view.
 */
package androidx.databinding;

import android.view.View;

import com.alnoza.templates.R;
import com.alnoza.templates.databinding.CategoryItemBindingImpl;
import com.alnoza.templates.databinding.DataItemBindingImpl;
import com.alnoza.templates.databinding.DataItemHeaderBindingImpl;
import com.alnoza.templates.databinding.TemplateActivityMainBindingImpl;

/**
 * What the data-binding compiler generates for the app: the binding of each bound layout, found
 * by the layout and the tag its root carries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is checked before the layout id, so a root with no tag fails with a
        // RuntimeException even for a known layout.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.template_activity_main && "layout/template_activity_main_0".equals(tag)) {
            return new TemplateActivityMainBindingImpl(component, view);
        } else if (layoutId == R.layout.category_item && "layout/category_item_0".equals(tag)) {
            return new CategoryItemBindingImpl(component, view);
        } else if (layoutId == R.layout.data_item && "layout/data_item_0".equals(tag)) {
            return new DataItemBindingImpl(component, view);
        } else if (layoutId == R.layout.data_item_header && "layout/data_item_header_0".equals(tag)) {
            return new DataItemHeaderBindingImpl(component, view);
        }
        // Reached when the id is none of the four layouts or the tag belongs to another layout,
        // e.g. data_item's id with the tag layout/category_item_0.
        throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
}
