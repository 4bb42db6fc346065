/*
 * Binds survey list rows into the two-line system layout. The row's type decides the text shown
 * and whether a tap opens the survey. Only open rows are clickable, and they hand the row to the
 * hosting SurveyActivity.
 */
package tri.gcon.csns2021.Activities.Survey

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tri.gcon.csns2021.R

/**
 * context must be the SurveyActivity for open rows, and must not be null for done and empty rows.
 */
class SurveyListAdapter(private val list: List<SurveyListObj>, private val context: Context?) :
    RecyclerView.Adapter<SurveyListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val text: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Holders are reused, so the listener is cleared first; otherwise a done row could keep an
        // earlier open row's tap.
        holder.itemView.setOnClickListener(null)
        when (item.type) {
            "default" -> {
                holder.title.text = item.name
                holder.text.text = item.time
                holder.itemView.setOnClickListener { (context as SurveyActivity).startSurveyFragment(item) }
            }
            "success" -> {
                holder.title.text = item.name
                holder.text.text = context!!.getString(R.string.survey_done)
            }
            "empty" -> {
                holder.title.text = context!!.getString(R.string.survey_empty)
                holder.text.text = ""
            }
            else -> {
                // error and any unknown type show only the name.
                holder.title.text = item.name
                holder.text.text = ""
            }
        }
    }
}
