package scsi.anand.ebandobastforce;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Builds navigation rows from NavItem objects. Each row is inflated fresh, ignoring convertView,
 * so rows are never recycled.
 */
public class NaviListAdapter extends ArrayAdapter<NavItem> {


    Context context;
    int resLayout;
    List<NavItem> listNavItems;


    //crea el adaptador
    public NaviListAdapter(Context context, int resLayout, List<NavItem> listNavItems) {
        // Passing the same list to super makes getCount follow listNavItems.
        super(context, resLayout, listNavItems);
        this.context = context;
        this.resLayout = resLayout;
        this.listNavItems = listNavItems;
    }


    //crea cada una de las filas en el listview
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //inflamos el layout xml que debe tener cada item
        View view = View.inflate(context, resLayout, null);
        //obtenemos el objeto de cada item con sus datos
        NavItem navItem = listNavItems.get(position);
        //creamos un textview con el titulo y un subtitulo
        TextView title = (TextView) view.findViewById(R.id.title);
        // resLayout must contain title, subtitle and nav_icon, or these lookups return null and
        // the setters below throw.
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
        ImageView icon = (ImageView) view.findViewById(R.id.nav_icon);
        //modificamos los textview con los datos del objeto
        title.setText(navItem.getTitle());
        subtitle.setText(navItem.getSubTitle());
        icon.setImageResource(navItem.getResIcon());
        //devolvemos la vista
        return view;
    }

}
