/*
 * Binds a list of TypedCode entries to rows of a list or spinner, one row per entry in list order.
 * getView inflates typed_code_item only for a new row and caches its four child views in a
 * ViewHolder stored as the row's tag, so recycled rows skip the findViewById lookups. Each bind
 * fills the code, the insertion date formatted by the shared parser, the site name fetched through
 * SiteBusinessServices, and a shape image chosen from the material id. The adapter keeps the
 * caller's list reference, so count and items follow that list.
 */
package fr.zalnono.controller.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import fr.zalnono.bll.SiteBusinessServices;
import fr.zalnono.bll.TraceabilityBusinessServices.MaterialIds;
import fr.zalnono.br.R;
import fr.zalnono.model.entities.Site;
import fr.zalnono.model.entities.TypedCode;

import java.text.SimpleDateFormat;
import java.util.List;

public class TypedCodeAdapter extends BaseAdapter implements SpinnerAdapter {

	/**
	 * Held by reference, not copied; positions given to getItem, getItemId and getView index
	 * straight into it, so an out-of-range position throws from List.get.
	 */
	private List<TypedCode> list;
	private Activity activity;
	/**
	 * Displays dates as day/month/year, then the literal word à, then a 24-hour time with seconds.
	 */
	private final SimpleDateFormat parser = new SimpleDateFormat(
			"dd/MM/yyyy à HH:mm:ss");

	public TypedCodeAdapter(Activity activity, List<TypedCode> list) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Row ids come from each entry's typed code id rather than its position, so an id stays with
	 * its entry if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return list.get(position).getTypedCodeId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		ViewHolder viewHolder;

		// convertView is null only when there is no row to recycle; only then is a layout inflated
		// and a holder built.
		if (convertView == null) {

			// Get the fonts

			Typeface lightFont = Typeface.createFromAsset(
					activity.getAssets(), "fonts/HelveticaLight.otf");
			Typeface boldFont = Typeface.createFromAsset(
					activity.getAssets(), "fonts/HelveticaBold.otf");

			// get a new view, and setup the item layout
			rowView = activity.getLayoutInflater().inflate(
					R.layout.typed_code_item, null);

			// configure view holder
			viewHolder = new ViewHolder();

			// initialize fields
			viewHolder.Code = (TextView) rowView
					.findViewById(R.id.TV_TYPED_CODE);
			viewHolder.ImageShape = (ImageView) rowView
					.findViewById(R.id.imageView1);
			viewHolder.CheckingDateTime = (TextView) rowView
					.findViewById(R.id.TV_DETAIL);
			viewHolder.SiteName = (TextView) rowView
					.findViewById(R.id.TV_SITE_NAME);

			// The holder is stored as the tag so the else branch can read it back from a recycled
			// row instead of looking the child views up again.
			rowView.setTag(viewHolder);
		} else {
			// Recycled rows were inflated by the branch above, so their tag is the ViewHolder set
			// there.
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// Every holder field is set on each bind, including the empty site name and the null
		// image, so nothing from the row's previous entry survives recycling.
		TypedCode item = list.get(position);

		// The site is looked up for every row bound. The name is set only when both the site and
		// its name are non-null, else cleared so a recycled row keeps no other entry's name.
		Site site = SiteBusinessServices.getSite(item.getSiteId());

		viewHolder.Code.setText(item.getCode());
		// getInsertionDate must return a Date; SimpleDateFormat.format throws on null.
		viewHolder.CheckingDateTime.setText(parser.format(item
				.getInsertionDate()));

if (site != null && site.getName() != null)
viewHolder.SiteName.setText(SiteBusinessServices.getSite(item.getSiteId())
		.getName());
else viewHolder.SiteName.setText("");
		// The material id picks the shape drawable. Ids not listed here clear the image.
		switch (item.getMaterialId()) {
		case MaterialIds.TAMPON_ROUND: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.rond_off));
			break;
		}
		case MaterialIds.TAMPON_OVAL: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.oval_off));
			break;
		}
		case MaterialIds.TAMPON_DOME: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.selection_dome_off));
			break;
		}
		case MaterialIds.TAMPON_STAR: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.selection_etoile_off));
			break;
		}
		case MaterialIds.TAMPON_LOZENGE: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.selection_losange_off));
			break;
		}
		case MaterialIds.TAMPON_FLOWER: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.selection_fleur_off));
			break;
		}
		case MaterialIds.TAMPON_ARROW: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.selection_maison_off));
			break;
		}
		case MaterialIds.TAMPON_HEXAGONAL: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.hexagone_off));
			break;
		}
		case MaterialIds.TAMPON_POINTED_LOSENGE: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.losangep_off));
			break;
		}
		// Unlike the tampon cases, which all use off-state shape drawables, the ring case uses the
		// bague_pour_historique drawable.
		case MaterialIds.RING: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.bague_pour_historique));
			break;
		}
		case MaterialIds.TAMPON_RECTANGLE: {
			viewHolder.ImageShape.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.rectangle_off));
			break;
		}

		default:
			viewHolder.ImageShape.setImageDrawable(null);
			break;
		}

		return rowView;
	}

	/**
	 * Cache of one row's child views, filled once at inflation; being static, it holds no
	 * reference to the adapter.
	 */
	static class ViewHolder {
		TextView Code;
		TextView CheckingDateTime;
		ImageView ImageShape;
		TextView SiteName;
	}
}
