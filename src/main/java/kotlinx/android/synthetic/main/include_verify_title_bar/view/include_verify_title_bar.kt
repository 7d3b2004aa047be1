package kotlinx.android.synthetic.main.include_verify_title_bar.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.calteno.open.verify.R

// The views of include_verify_title_bar, looked up in the view that holds them.
val View.left_action: TextView
    get() = findViewById(R.id.left_action)

val View.right_action: TextView
    get() = findViewById(R.id.right_action)

val View.verify_title: TextView
    get() = findViewById(R.id.verify_title)

val View.bottom_line: FrameLayout
    get() = findViewById(R.id.bottom_line)
