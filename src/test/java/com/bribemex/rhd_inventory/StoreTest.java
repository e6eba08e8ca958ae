package com.bribemex.rhd_inventory;

import static com.bribemex.rhd_inventory.Phone.app;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bribemex.designs.Utils;
import com.lorrodex.sqldatabase.MyDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Test
	public void productsAndClientsComeBackDistinctByTitleDescending() {
		MyDb db = new MyDb(app());
		db.open();
		db.PrdInsert("1", "Cement", "1", "1");
		db.PrdInsert("1", "Cement", "1", "1");
		db.PrdInsert("2", "Nails", "2", "2");
		Cursor c = db.getProducts();
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Nails", c.getString(1));
		Cursor byTitle = db.getProductDetbyTitle("Cement");
		assertEquals(2, byTitle.getCount());
		byTitle.moveToFirst();
		assertEquals("1", byTitle.getString(byTitle.getColumnIndex("product_pack_type_id")));
		assertEquals(0, db.getProductById("O'Brien").getCount());
		db.ClientsInsert("C001", "Alpha");
		db.ClientsInsert("C002", "Beta");
		Cursor client = db.getclientsbytitle("Beta");
		client.moveToFirst();
		assertEquals("C002", client.getString(client.getColumnIndex("client_code")));
		db.close();
	}

	@Test
	public void deletesEmptyEachTable() {
		MyDb db = new MyDb(app());
		db.open();
		db.PrdInsert("1", "Cement", "1", "1");
		db.PacktypesInsert("1", "Bag");
		db.UnitsOfMeasureInsert("1", "Kg");
		db.ClientsInsert("C001", "Alpha");
		db.OrdersInsert("1", "Cement", "5");
		db.OrdersInsert("1", "Cement", "5");
		assertEquals(1, db.getOrders().getCount());
		db.DelProducts();
		db.DelPackTypes();
		db.DelUnitOfMeasure();
		db.DelClients();
		db.DelOrders();
		assertEquals(0, db.getProducts().getCount());
		assertEquals(0, db.getpacktypebyid("1").getCount());
		assertEquals(0, db.getunitofmeasurebyid("1").getCount());
		assertEquals(0, db.getClients().getCount());
		assertEquals(0, db.getOrders().getCount());
		db.close();
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void layoutHelpersTruncatePixelsAndAddOffsetsUpToTheContent() {
		assertEquals(4, Utils.dpToPx(3, app().getResources()));
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		LinearLayout outer = new LinearLayout(activity);
		outer.setPadding(0, 30, 0, 0);
		View inner = new View(activity);
		outer.addView(inner, new LinearLayout.LayoutParams(100, 40));
		activity.setContentView(outer, new FrameLayout.LayoutParams(200, 200));
		outer.layout(5, 10, 205, 210);
		inner.layout(7, 30, 107, 70);
		View content = activity.findViewById(android.R.id.content);
		assertEquals(30 + 10 + content.getTop(), Utils.getRelativeTop(inner));
		assertEquals(7 + 5 + content.getLeft(), Utils.getRelativeLeft(inner));
	}
}
