/*
 * Robolectric tests drive the mall, search, product, cart, order and payment screens, then check
 * both what the screens show and the backend tables (products, cart, accounts, orders, integral,
 * bought) that the tests seed and read. Each test signs in or out, launches a screen, clicks its
 * views, calls settle() and then asserts on views, toasts, dialogs, the intents a screen started,
 * and backend rows. The helpers build list rows on demand, read row ids, wait for the shop list to
 * load, seed cart rows and run a checkout through to OrderSuccess. The seeded account starts with
 * 500 points and three orders, so many expected numbers are that start minus one purchase.
 */
package cn.velveno.lka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velveno.lka.json.jsonList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obderia.ui.activity.HomeActivity;

import io.vov.vitamio.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Shop;

public class ShopTest extends AppTestBase {

    /** Row i as its list shows it (also rows below the screen). */
    private static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter build a fresh view each call, so a view taken
        // before a change keeps old text; tests call row again to see the new state.
        return list.getAdapter().getView(i, null, list);
    }

    /** The ids of a SimpleAdapter's rows, in order. */
    private static List<Object> ids(AdapterView<?> list) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item of these lists is a map, and its "id" value is compared with strings such
            // as "204".
            out.add(((Map<?, ?>) list.getItemAtPosition(i)).get("id"));
        }
        return out;
    }

    /** shopActivity loads its list once its class spinners are laid out (a frame later). */
    private shopActivity shop() {
        shopActivity shop = launch(shopActivity.class, new Intent());
        // Advancing the main looper clock by 100 ms runs the delayed layout pass, so the list is
        // filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        return shop;
    }

    /** The add-to-cart dialog: its title is the server's line; "购物车" goes to the cart. */
    private static void cartDialogOpensMyCar(Activity from) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("添加购物车成功", shadowOf(dialog).getTitle().toString());
        // The positive button leads to the cart; idling the looper lets the click's start of MyCar
        // take place before started checks it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started(from, MyCar.class);
    }

    private JSONObject product(int id) {
        // The "hits" field of a product row is the stock the screens show: product 204 shows "库存
        // 3" and keeps hits 3 after a failed payment, and product 201 shows "库存 20" and has hits
        // 19 after one is sold.
        return backend.find("products", "id", id);
    }

    private JSONObject cartRow(int id) {
        return backend.find("cart", "id", id);
    }

    private void cart(int id, int num, String radio) {
        // A cart row must be seeded before the cart or order screen launches. "radio" "1" marks it
        // as chosen for checkout, as the "结算(1)" count shows.
        backend.list("cart").add(new JSONObject().fluentPut("uid", "1").fluentPut("id", id).fluentPut("num", num).fluentPut("radio", radio));
    }

    private String points() {
        // Points are kept as a string, so tests compare against text such as "80".
        return backend.find("accounts", "uid", "1").getString("points");
    }

    /** Confirms OrderProduct or OrderVideo with the pay choice and opens the OrderSuccess it starts. */
    private OrderSuccess pay(OrderProduct order, int choice) {
        // choice is the id of a payment option; with no option clicked the order screen sends
        // p_mode "1", and the points option leads to a charge in points.
        order.findViewById(choice).performClick();
        order.findViewById(R.id.btn).performClick();
        // started returns the intent OrderSuccess was started with, and launching it runs the
        // payment step.
        return launch(OrderSuccess.class, started(order, OrderSuccess.class));
    }

    @Test
    public void mallTabListsClassesAndProductsAndAddsToCart() {
        signIn("1");
        // The "page" extra 2 opens the home screen on its mall tab.
        HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("page", 2));
        // Two product classes are seeded, so the class grid has two spinner cells.
        assertEquals(2, ((GridView) home.findViewById(R.id.gridview1)).getCount());
        ListView list = home.findViewById(R.id.listView);
        assertEquals(5, list.getCount());
        // The mall tab's rows are jsonList beans, not maps, so ids cannot be used here.
        assertEquals("法槌纪念摆件", ((jsonList) list.getItemAtPosition(0)).getTitle());
        View first = row(list, 0);
        assertEquals("价格 199元", ((TextView) first.findViewById(R.id.price)).getText().toString());
        assertEquals("积分 990", ((TextView) first.findViewById(R.id.jf)).getText().toString());
        assertEquals("库存 3", ((TextView) first.findViewById(R.id.shop)).getText().toString());

        first.findViewById(R.id.button).performClick();
        settle();
        // One tap adds a quantity of one for product 204.
        assertEquals(1, cartRow(204).getIntValue("num"));
        cartDialogOpensMyCar(home);
    }

    @Test
    public void shopActivityAddsToCartAndOpensProductAndTabs() {
        signIn("1");
        shopActivity shop = shop();
        ListView list = shop.findViewById(R.id.listView);
        assertEquals(5, list.getCount());
        View first = row(list, 0);
        assertEquals("库存 3", ((TextView) first.findViewById(R.id.shop)).getText().toString());
        first.findViewById(R.id.button).performClick();
        settle();
        assertEquals(1, cartRow(204).getIntValue("num"));
        cartDialogOpensMyCar(shop);

        // A row click opens shopShow with the product id passed as a string extra.
        list.performItemClick(first, 0, 0);
        assertEquals("204", started(shop, shopShow.class).getStringExtra("id"));
        shop.findViewById(R.id.ll_home).performClick();
        started(shop, IndexActivity.class);
        shop.findViewById(R.id.ll_event).performClick();
        started(shop, videoActivity.class);
        shop.findViewById(R.id.ll_my).performClick();
        started(shop, myIndex.class);
    }

    @Test
    public void shopListSortsBothWaysAndFiltersOneSegmentPerClass() {
        shopActivity shop = shop();
        ListView list = shop.findViewById(R.id.listView);
        // The default order is 204, 202, 201, 203, 205; nav1 reverses it.
        assertEquals(Arrays.asList("204", "202", "201", "203", "205"), ids(list));
        shop.findViewById(R.id.nav1).performClick();
        settle();
        assertEquals(Arrays.asList("205", "203", "201", "202", "204"), ids(list));
        // nav2 flips the direction each time it is pressed: the first press brings the default
        // order back, the second reverses it again.
        shop.findViewById(R.id.nav2).performClick();
        settle();
        assertEquals(Arrays.asList("204", "202", "201", "203", "205"), ids(list));
        shop.findViewById(R.id.nav2).performClick();
        settle();
        assertEquals(Arrays.asList("205", "203", "201", "202", "204"), ids(list));

        GridView classes = shop.findViewById(R.id.gridview1);
        Spinner kind = (Spinner) ((ViewGroup) classes.getChildAt(0)).getChildAt(0);
        Spinner use = (Spinner) ((ViewGroup) classes.getChildAt(1)).getChildAt(0);
        // Position 0 of each spinner is the unfiltered heading; choosing it again drops that
        // class's filter.
        assertEquals("分类 ▼", kind.getSelectedItem());
        // Filtering keeps the current sort order: the list was reversed, so the kind filter leaves
        // 203 before 204, while on the mall tab the unreversed order gives 204, 203.
        kind.setSelection(2);
        settle();
        assertEquals(Arrays.asList("203", "204"), ids(list));
        kind.setSelection(0);
        settle();
        use.setSelection(2);
        settle();
        assertEquals(Arrays.asList("205", "203", "204"), ids(list));
        // The kind and use filters combine: use 2 alone keeps 205, 203 and 204, and adding kind 1
        // leaves only 205.
        kind.setSelection(1);
        settle();
        assertEquals(Arrays.asList("205"), ids(list));
    }

    @Test
    public void searchListsMatchesAddsToCartAndOpensProduct() {
        signIn("1");
        shopSearch search = launch(shopSearch.class, new Intent());
        ((TextView) search.findViewById(R.id.txt)).setText("本");
        // Both matches for "本" are books, 201 and 203, so row 1 is product 203.
        settle();
        ListView list = search.findViewById(R.id.listView);
        assertEquals(Arrays.asList("201", "203"), ids(list));
        row(list, 1).findViewById(R.id.button).performClick();
        settle();
        assertEquals(1, cartRow(203).getIntValue("num"));
        cartDialogOpensMyCar(search);
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("201", started(search, shopShow.class).getStringExtra("id"));
    }

    @Test
    public void listAddChecksTheStockOfTheTappedRowAndLogin() {
        signIn("1");
        // the last row loaded (205) has no stock; the others have
        shopActivity shop = shop();
        ListView list = shop.findViewById(R.id.listView);
        // Row 4 is product 205. It is refused with a toast before any request, which is why there
        // is no settle and no cart row for 205.
        row(list, 4).findViewById(R.id.button).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Row 2 in the default order is product 201.
        row(list, 2).findViewById(R.id.button).performClick();
        settle();
        assertEquals(1, cartRow(201).getIntValue("num"));
        assertNull(cartRow(205));

        shopSearch search = launch(shopSearch.class, new Intent());
        ((TextView) search.findViewById(R.id.txt)).setText("法");
        settle();
        list = search.findViewById(R.id.listView);
        assertEquals(Arrays.asList("201", "202", "204", "205"), ids(list));
        row(list, 3).findViewById(R.id.button).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Product 201 is already in the cart with quantity 1, so this add raises the same row to 2
        // instead of adding a second row.
        row(list, 0).findViewById(R.id.button).performClick();
        settle();
        assertEquals(2, cartRow(201).getIntValue("num"));

        // Signed out, the add button opens Login and finishes the shop screen instead of sending a
        // request.
        signIn(null);
        shop = shop();
        row((ListView) shop.findViewById(R.id.listView), 0).findViewById(R.id.button).performClick();
        started(shop, Login.class);
        assertTrue(shop.isFinishing());
    }

    @Test
    public void productPageShowsItAddsItsQuantityAndBuys() {
        signIn("1");
        shopShow show = launch(shopShow.class, new Intent().putExtra("id", "201"));
        assertEquals("民法典注释本", text(show, R.id.title));
        assertEquals("价格 58 元", text(show, R.id.price));
        assertEquals("积分 300", text(show, R.id.jf));
        assertEquals("库存 20", text(show, R.id.shop));
        ViewGroup amount = show.findViewById(R.id.amount_view);
        // The amount view's children are the decrease button, the quantity text and the increase
        // button, so child 2 raises the quantity from 1 to 2, and that 2 goes into both the cart
        // and the order intent.
        amount.getChildAt(2).performClick();
        show.findViewById(R.id.cart).performClick();
        settle();
        assertEquals(2, cartRow(201).getIntValue("num"));
        cartDialogOpensMyCar(show);
        show.findViewById(R.id.buy).performClick();
        Intent order = started(show, OrderProduct.class);
        assertEquals("201", order.getStringExtra("id"));
        assertEquals("2", order.getStringExtra("num"));
    }

    @Test
    public void productPageShowsADescriptionWithCommas() {
        // The description is HTML containing a comma. The tags are dropped, the comma stays, and
        // price and stock still show correctly.
        product(201).put("info", "<p>第一版,第二版</p>");
        shopShow show = launch(shopShow.class, new Intent().putExtra("id", "201"));
        assertEquals("第一版,第二版", text(show, R.id.info).trim());
        assertEquals("价格 58 元", text(show, R.id.price));
        assertEquals("库存 20", text(show, R.id.shop));
    }

    @Test
    public void mallTabWithMoreClassesThanCellsFiltersAndSurvivesLeaving() {
        signIn("1");
        // The loop adds 37 classes with ids 3 to 39, each with one sub-item whose id is ten times
        // its class id, for 39 classes in all.
        for (int i = 3; i < 40; i++) {
            backend.list("shop_class").add(JSONObject.parseObject("{\"id\":" + i + ",\"title\":\"类" + i + "\",\"viewX\":[{\"id\":" + i * 10 + ",\"title\":\"项\"}]}"));
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(mainApp.getApplication(), HomeActivity.class).putExtra("page", 2)).setup();
        settle();
        GridView classes = home.get().findViewById(R.id.gridview1);
        // Fewer laid-out cells than grid items shows that some classes have no view yet, while the
        // first cell's spinner still filters the list.
        assertTrue(classes.getChildCount() < classes.getCount());
        ((Spinner) ((ViewGroup) classes.getChildAt(0)).getChildAt(0)).setSelection(2);
        settle();
        ListView list = home.get().findViewById(R.id.listView);
        assertEquals(Arrays.asList("204", "203"), Arrays.asList(((jsonList) list.getItemAtPosition(0)).getId(), ((jsonList) list.getItemAtPosition(1)).getId()));
        assertEquals(2, list.getCount());

        // the add-to-cart answer comes after the app was left
        row(list, 0).findViewById(R.id.button).performClick();
        // The activity is destroyed before settle delivers the add-to-cart answer, and the cart
        // row must still be written.
        home.pause().stop().destroy();
        settle();
        assertEquals(1, cartRow(204).getIntValue("num"));
    }

    @Test
    public void quantityStaysWithinStock() {
        signIn("1");
        // untouched, the quantity shown (1) is what goes into the cart
        shopShow show = launch(shopShow.class, new Intent().putExtra("id", "204"));
        show.findViewById(R.id.cart).performClick();
        settle();
        assertEquals(1, cartRow(204).getIntValue("num"));
        ViewGroup amount = show.findViewById(R.id.amount_view);
        // Five taps stop at 3, the stock of product 204.
        for (int i = 0; i < 5; i++) {
            amount.getChildAt(2).performClick();
        }
        assertEquals("3", ((TextView) amount.getChildAt(1)).getText().toString());
        // The cart already holds 1, and adding 3 more would make 4 against a stock of 3, so the
        // add is refused and the quantity stays 1.
        show.findViewById(R.id.cart).performClick();
        settle();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cartRow(204).getIntValue("num"));

        show = launch(shopShow.class, new Intent().putExtra("id", "205"));
        // Product 205 has no stock, so buy shows a toast and starts nothing.
        show.findViewById(R.id.buy).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void cartChangesQuantitySelectionAndContentsWithTotals() {
        signIn("1");
        cart(201, 2, "0");
        cart(203, 3, "0");
        MyCar car = launch(MyCar.class, new Intent());
        ListView list = car.findViewById(R.id.listview);
        // Totals cover every row, chosen or not: 2 × 58 + 3 × 25 = 191 yuan and 2 × 300 + 3 × 120
        // = 960 points.
        assertEquals("价格191.0 积分960.0", text(car, R.id.Zprice));
        assertEquals("结算(0)", text(car, R.id.buy));
        // With no row chosen, checkout only shows a toast.
        car.findViewById(R.id.buy).performClick();
        assertEquals("没有选择结算项目", ShadowToast.getTextOfLatestToast());

        // each row compares a new quantity with its own: row 0 goes from 2 to 3, row 1 holds 3
        View first = row(list, 0);
        // Building row 1 after row 0 makes row 1 the last row bound. Row 0's tap must still go
        // from its own quantity 2 to 3, and the totals become 174 + 75 = 249 and 900 + 360 = 1260.
        row(list, 1);
        ((ViewGroup) first.findViewById(R.id.amount_view)).getChildAt(2).performClick();
        settle();
        assertEquals(3, cartRow(201).getIntValue("num"));
        assertEquals("价格249.0 积分1260.0", text(car, R.id.Zprice));

        row(list, 1).findViewById(R.id.radio).performClick();
        settle();
        assertEquals("1", cartRow(203).getString("radio"));
        assertEquals("结算(1)", text(car, R.id.buy));
        // Select-all marks both rows, so the count rises from 1 to 2.
        car.findViewById(R.id.radioAll).performClick();
        settle();
        assertEquals("结算(2)", text(car, R.id.buy));

        // item_right deletes the row. Only 203 is left, at 3 × 25 = 75 yuan and 3 × 120 = 360
        // points.
        row(list, 0).findViewById(R.id.item_right).performClick();
        settle();
        assertNull(cartRow(201));
        assertEquals(1, list.getCount());
        assertEquals("价格75.0 积分360.0", text(car, R.id.Zprice));
        car.findViewById(R.id.buy).performClick();
        Intent order = started(car, OrderProduct.class);
        // A checkout from the cart carries no product id, unlike a purchase from a product page,
        // which passes id and num.
        assertFalse(order.hasExtra("id"));
    }

    @Test
    public void deletingTheLastCartRowEmptiesTheCartScreen() {
        signIn("1");
        cart(201, 2, "1");
        MyCar car = launch(MyCar.class, new Intent());
        ListView list = car.findViewById(R.id.listview);
        assertEquals("结算(1)", text(car, R.id.buy));
        row(list, 0).findViewById(R.id.item_right).performClick();
        settle();
        assertNull(cartRow(201));
        assertEquals(0, list.getCount());
        // Deleting the only row shows the empty view and resets totals and count to zero.
        assertEquals(View.VISIBLE, car.findViewById(R.id.noData).getVisibility());
        assertEquals("价格0.0 积分0.0", text(car, R.id.Zprice));
        assertEquals("结算(0)", text(car, R.id.buy));
    }

    @Test
    public void cartCheckoutWithPointsReachesOrderSuccessAndMyOrder() {
        signIn("1");
        cart(201, 1, "1");
        cart(203, 1, "1");
        // Product 202 is not chosen, so the order lists only 201 and 203: quantity 1 + 1 = 2, 58 +
        // 25 = 83 yuan and 300 + 120 = 420 points.
        cart(202, 1, "0");
        OrderProduct order = launch(OrderProduct.class, new Intent());
        assertEquals("民法典注释本、律师执业笔记本", text(order, R.id.title));
        assertEquals("数量 2", text(order, R.id.txt));
        assertEquals("价格 83 元", text(order, R.id.price));
        assertEquals("积分 420", text(order, R.id.jf));

        OrderSuccess done = pay(order, R.id.pay_jf);
        assertEquals("民法典注释本、律师执业笔记本", text(done, R.id.txt2));
        assertEquals("420积分", text(done, R.id.txt4));
        // 500 − 420 leaves 80 points. Stock 20 of product 201 drops to 19, only the unchosen 202
        // stays in the cart, and the points log ends with −420.
        assertEquals("80", points());
        assertEquals(19, product(201).getIntValue("hits"));
        assertEquals(1, backend.list("cart").size());
        JSONArray entries = backend.list("integral");
        assertEquals("-420", entries.getJSONObject(entries.size() - 1).getString("value"));

        MyOrder orders = launch(MyOrder.class, new Intent());
        View top = row((ListView) orders.findViewById(R.id.listview), 0);
        // The new order is the top row, and its number matches the one OrderSuccess showed.
        assertEquals("订单号 " + text(done, R.id.txt1), ((TextView) top.findViewById(R.id.onum)).getText().toString());
        assertEquals("等待收货", ((TextView) top.findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void resumingOrderSuccessDoesNotPayWithPointsAgain() {
        signIn("1");
        Intent paying = new Intent(mainApp.getApplication(), OrderSuccess.class).putExtra("aid", "shop")
                .putExtra("id", "203").putExtra("p_mode", "2").putExtra("num", "1");
        ActivityController<OrderSuccess> done = Robolectric.buildActivity(OrderSuccess.class, paying).setup();
        settle();
        // A full stop-and-resume cycle must not repeat the payment: product 203 costs 120 points,
        // so 500 − 120 = 380, and the seeded 3 orders become exactly 4.
        done.pause().stop().restart().start().resume();
        settle();
        assertEquals("380", points());
        assertEquals(4, backend.list("orders").size());
        assertEquals("律师执业笔记本", text(done.get(), R.id.txt2));
    }

    @Test
    public void emptyOrFailedAnswersTakeTheFailureBranch() {
        signIn("1");
        // emptyAnswers maps an endpoint to the status it answers with and no body. Here addCar.php
        // answers 200 with nothing, which both add paths treat as a failure.
        backend.emptyAnswers.put("addCar.php", 200);
        shopActivity shop = shop();
        row((ListView) shop.findViewById(R.id.listView), 0).findViewById(R.id.button).performClick();
        settle();
        assertEquals("操作失败！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shopShow show = launch(shopShow.class, new Intent().putExtra("id", "201"));
        show.findViewById(R.id.cart).performClick();
        settle();
        assertEquals("操作失败！", ShadowToast.getTextOfLatestToast());

        // the cart: no list is an empty cart; an empty answer to a change is a failure
        cart(201, 2, "1");
        // An empty answer to the cart list is read as an empty cart, so the seeded chosen row is
        // not counted.
        backend.emptyAnswers.put("my_car.php", 200);
        MyCar car = launch(MyCar.class, new Intent());
        assertEquals("结算(0)", text(car, R.id.buy));
        backend.emptyAnswers.remove("my_car.php");
        // With the list answering again, select-all counts the seeded row.
        car.findViewById(R.id.radioAll).performClick();
        settle();
        assertEquals("结算(1)", text(car, R.id.buy));
        backend.emptyAnswers.put("my_car.php", 200);
        ShadowToast.reset();
        ((ViewGroup) row((ListView) car.findViewById(R.id.listview), 0).findViewById(R.id.amount_view)).getChildAt(2).performClick();
        settle();
        assertEquals("操作失败！", ShadowToast.getTextOfLatestToast());

        // a payment request that fails shows the failure, not an empty success screen
        backend.emptyAnswers.put("integral_pay.php", 500);
        OrderSuccess done = launch(OrderSuccess.class, new Intent().putExtra("aid", "shop").putExtra("id", "201")
                .putExtra("p_mode", "2").putExtra("num", "1"));
        assertEquals("操作失败！", text(done, R.id.txt));
        assertEquals(View.GONE, done.findViewById(R.id.info).getVisibility());
    }

    @Test
    public void pointsPaymentWithTooFewPointsFails() {
        signIn("1");
        OrderProduct order = launch(OrderProduct.class, new Intent().putExtra("id", "204").putExtra("num", "1"));
        // Product 204 costs 990 points but the account holds 500. The payment fails, points,
        // orders and stock stay at 500, 3 and 3, and the details stay hidden.
        assertEquals("积分 990", text(order, R.id.jf));
        OrderSuccess done = pay(order, R.id.pay_jf);
        assertEquals("积分不足", text(done, R.id.txt));
        assertEquals(View.GONE, done.findViewById(R.id.info).getVisibility());
        assertEquals("500", points());
        assertEquals(3, backend.list("orders").size());
        assertEquals(3, product(204).getIntValue("hits"));
    }

    @Test
    public void liveCourseBoughtWithPointsIsGranted() {
        signIn("1");
        OrderVideo order = launch(OrderVideo.class, new Intent().putExtra("id", "101"));
        assertEquals("公司法直播课", text(order, R.id.title));
        assertEquals("价格 19 元", text(order, R.id.price));
        assertEquals("积分 190", text(order, R.id.jf));
        // The course costs 190 points: 500 − 190 = 310, and a bought row for user "1" then lets
        // videoShow play the course's live stream address.
        OrderSuccess done = pay(order, R.id.pay_jf);
        assertEquals("公司法直播课", text(done, R.id.txt2));
        assertEquals("310", points());
        JSONObject bought = backend.find("bought", "id", 101);
        assertEquals("1", bought.getString("uid"));
        videoShow live = launch(videoShow.class, new Intent().putExtra("id", "101"));
        assertEquals("rtmp://live.service.example/l101", ((VideoView) live.findViewById(R.id.player_show)).getVideoURI().toString());
    }

    @Test
    public void weChatPayAnswersUnpaidUntilTheBillingServiceIsPaid() {
        signIn("1");
        OrderProduct order = launch(OrderProduct.class, new Intent().putExtra("id", "201").putExtra("num", "1"));
        // With no option clicked, checkout uses p_mode "1" and waits for an outside payment.
        order.findViewById(R.id.btn).performClick();
        Intent paying = started(order, OrderSuccess.class);
        assertEquals("1", paying.getStringExtra("p_mode"));
        OrderSuccess done = launch(OrderSuccess.class, paying);
        // Until the billing service marks the order paid, the screen says unpaid, takes no points
        // and adds no order.
        assertEquals("订单未支付", text(done, R.id.txt));
        assertEquals("500", points());
        assertEquals(3, backend.list("orders").size());

        // Marking the order number the app holds as paid for 58 makes a fresh OrderSuccess show
        // that number and the amount.
        Shop.setPaid(backend, mainApp.getApplication().getOrderNO(), "58");
        done = launch(OrderSuccess.class, paying);
        assertEquals(mainApp.getApplication().getOrderNO(), text(done, R.id.txt1));
        assertEquals("58元", text(done, R.id.txt4));
    }

    @Test
    public void myOrderConfirmsReceiptDeletesAndPaysUnpaidOrders() {
        signIn("1");
        MyOrder orders = launch(MyOrder.class, new Intent());
        ListView list = orders.findViewById(R.id.listview);
        assertEquals(3, list.getCount());
        // Rows are newest first: row 0 is order 3, delivered; row 1 is order 2, an unpaid course;
        // row 2 is order 1, an unpaid product.
        View delivered = row(list, 0);
        assertEquals("收货", ((TextView) delivered.findViewById(R.id.btn)).getText().toString());
        delivered.findViewById(R.id.btn).performClick();
        settle();
        assertEquals("完成收货！", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", backend.find("orders", "id", 3).getString("sta"));
        // After receipt the row's button is hidden, which a freshly built row shows.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn).getVisibility());

        row(list, 1).findViewById(R.id.btn).performClick();
        assertEquals("1", started(orders, OrderVideo.class).getStringExtra("id"));
        row(list, 2).findViewById(R.id.btn).performClick();
        Intent repay = started(orders, OrderProduct.class);
        // Paying again passes the existing order number as "onum", so the same order 1 moves to
        // awaiting receipt.
        assertEquals("202601050900001", repay.getStringExtra("onum"));
        OrderProduct order = launch(OrderProduct.class, repay);
        assertEquals("法考真题汇编", text(order, R.id.title));
        pay(order, R.id.pay_jf);
        assertEquals("等待收货", backend.find("orders", "id", 1).getString("sta"));
        // That product costs 450 points, since the balance falls from 500 to 50.
        assertEquals("50", points());

        row(list, 1).findViewById(R.id.item_right).performClick();
        settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.find("orders", "id", 2));
    }

    @Test
    public void recycledOrderRowKeepsNoDeleteOfAnotherState() {
        signIn("1");
        MyOrder orders = launch(MyOrder.class, new Intent());
        ListView list = orders.findViewById(R.id.listview);
        View unpaid = row(list, 1);
        assertEquals("删除", ((TextView) unpaid.findViewById(R.id.item_right_txt)).getText().toString());
        // Reusing the unpaid row's view for the delivered row must clear the delete label and its
        // action, so the tap deletes nothing and all 3 orders remain.
        View delivered = list.getAdapter().getView(0, unpaid, list);
        assertEquals("", ((TextView) delivered.findViewById(R.id.item_right_txt)).getText().toString());
        delivered.findViewById(R.id.item_right).performClick();
        settle();
        assertEquals(3, backend.list("orders").size());
    }
}
