/*
 * Calls each ApiService endpoint synchronously through Retrofit's execute().body() against the
 * test server and checks the parsed app models field by field. It covers four things: login
 * matching, area lookup by coordinates with the product groups offered in that area, an order
 * upload read back through the list and detail endpoints, and coupon rules. Each test gets a fresh
 * service from setUp. The order test relies on the server keeping what it receives between calls,
 * since it later looks up its own new order id.
 */
package com.seldetix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shop server stand-in's replies read through the app's own ApiService and models.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerContractTest {

    /**
     * Service proxy rebuilt before every test from the shared ApiClient instance.
     */
    private ApiService api;

    @Before
    public void setUp() {
        // The returned URL is not kept here; the image check in the area test calls
        // TestServer.url() again for its prefix.
        TestServer.url();
        api = ApiClient.getInstance().create(ApiService.class);
    }

    @Test
    public void loginChecksPasswordAndSendsUserFields() throws IOException {
        LoginResponse ok = api.loginUser("01700000000", "123456").execute().body();
        assertTrue(ok.isSuccess());
        assertEquals("U1001", ok.getUser_code_id());
        assertEquals("test@seldetix.com", ok.getEmail());
        assertEquals("Home", ok.getAddressType());
        assertEquals("Customer", ok.getAccountType());
        // The same account is found by email with different letter case, so lookup by email
        // ignores case.
        assertEquals("U1001", api.loginUser("TEST@seldetix.com", "123456").execute().body().getUser_code_id());

        LoginResponse wrong = api.loginUser("test@seldetix.com", "654321").execute().body();
        assertFalse(wrong.isSuccess());
        assertEquals("Wrong password", wrong.getMessage());
        // An unknown email fails outright, without the wrong-password message being checked.
        assertFalse(api.loginUser("nobody@seldetix.com", "123456").execute().body().isSuccess());
    }

    @Test
    public void areaFromPolygonAndProductsOfferedThere() throws IOException {
        // These coordinates fall inside area 1's polygon, while 23.5, 90.0 lies outside every area
        // and yields success false.
        AreaResponse area = api.getArea(23.745, 90.375).execute().body();
        assertTrue(area.success);
        assertEquals(1, area.area_id);
        assertEquals("Dhanmondi", area.area_name);
        assertFalse(api.getArea(23.5, 90.0).execute().body().success);

        // One call returns the groups of every tab for area 1, each with a fragment name and at
        // least one product.
        List<MotherProductModel> dhanmondi = api.getProducts("online", 1).execute().body();
        List<String> names = new ArrayList<>();
        for (MotherProductModel g : dhanmondi) {
            names.add(g.getGroupName());
            assertNotNull(g.getShopFragment());
            assertFalse(g.getProductList().isEmpty());
        }
        // Premium Rice and Clothing are only offered in Gulshan (2); every tab's groups come together.
        assertTrue(names.containsAll(Arrays.asList("Rice & Oil", "Fish & Meat", "Snacks & Meals")));
        assertFalse(names.contains("Premium Rice") || names.contains("Clothing"));
        // The group is picked by name because the order of groups in the reply is not asserted
        // here.
        Product rice = dhanmondi.get(names.indexOf("Rice & Oil")).getProductList().get(0);
        assertEquals("101", rice.getId());
        assertEquals("Miniket Rice", rice.getName());
        assertEquals(75, rice.getUnitPrice(), 0);
        assertEquals(1, rice.getOfflineAvailable());
        assertEquals(Arrays.asList("kg", "gm"), rice.getAvailableUnits());
        // Image paths come back as absolute URLs on the test server.
        assertTrue(rice.getImageUrl().startsWith(TestServer.url()));

        List<String> gulshan = new ArrayList<>();
        for (MotherProductModel g : api.getProducts("online", 2).execute().body()) gulshan.add(g.getGroupName());
        assertTrue(gulshan.containsAll(Arrays.asList("Premium Rice", "Clothing")));
        assertFalse(gulshan.contains("Fish & Meat"));

        List<String> food = new ArrayList<>();
        for (FoodMotherProductModel g : api.getFoodProducts("online", 1).execute().body()) food.add(g.getGroupName());
        // List equality also checks order, so the food endpoint must return the same groups in the
        // same order for area 1.
        assertEquals(names, food);

        // Search ignores case: "RICE" matches only Miniket Rice in area 1, since Premium Rice
        // belongs to area 2.
        List<MotherProductModel> found = api.searchProductsGroup(1, "RICE").execute().body();
        assertEquals(1, found.size());
        assertEquals("Rice & Oil", found.get(0).getGroupName());
        assertEquals(1, found.get(0).getProductList().size());
    }

    @Test
    public void uploadedOrderIsListedAndDetailed() throws IOException {
        Product oil = new Product("102", "Soybean Oil", 185, "", "liter", 2, "grocery", 1);
        oil.setAvailableUnits(Arrays.asList("liter", "ml"));
        // Index 1 of liter, ml selects ml, which the order details later report as default_unit.
        oil.setTempSelectedUnitIndex(1);
        String cart = Product.convertListToJson(Arrays.asList(oil));
        // A nanoTime note tells this run's order apart from earlier uploads to the same server.
        String note = "note " + System.nanoTime();
        // The amounts are strings: 370.0 is 185 × 2, and the total 410.0 adds the 40 passed next
        // to it.
        OrderResponse placed = api.uploadOrder("U1001", "23.745", "90.375", "Road 5", "Test User",
                "01700000000", "House 12", cart, "Cash on Delivery", "370.0", "40", "Normal", "0.0",
                "410.0", note).execute().body();
        assertTrue(placed.isSuccess());
        String id = placed.getOrderId();

        // If the new id is missing from the list, listed stays null and the status check below
        // fails the test.
        OrderModel listed = null;
        for (OrderModel o : api.getOrders("U1001").execute().body().getOrders()) {
            if (o.getOrderId().equals(id)) listed = o;
        }
        assertEquals("Requested", listed.getStatus());
        assertEquals("410.0", listed.getTotalPayment());
        assertEquals("Cash on Delivery", listed.getPaymentMethod());

        OrderDetailsResponse details = api.getOrderDetails(id).execute().body();
        assertTrue(details.isSuccess());
        assertEquals(note, details.getOrder().getNote());
        assertEquals("23.745", details.getOrder().getLat());
        OrderItem item = details.getItems().get(0);
        assertEquals("Soybean Oil", item.getProduct_name());
        assertEquals(2, item.getOrdered_quantity(), 0);
        assertEquals(185, item.getProduct_unit_price(), 0);
        assertEquals("ml", item.getDefault_unit());

        // The seeded order carries its rider; an order without user or items is refused.
        assertEquals("01811111111", api.getOrderDetails("1001").execute().body().getOrder().getRider().getPhone());
        // An empty user code is refused even with a valid cart, and a cart of "[]" is refused even
        // with a valid user.
        assertFalse(api.uploadOrder("", "0", "0", "", "", "", "", cart, "", "", "", "", "", "", "")
                .execute().body().isSuccess());
        assertFalse(api.uploadOrder("U1001", "0", "0", "", "", "", "", "[]", "", "", "", "", "", "", "")
                .execute().body().isSuccess());
    }

    @Test
    public void couponsFollowTheirRules() throws IOException {
        // The lower-case code is accepted, and 15 on 150 is a ten percent discount.
        CouponResponse percent = api.checkCoupon("save10", 150).execute().body();
        assertTrue(percent.isSuccess());
        assertEquals(15, percent.getDiscount(), 0.001);

        // FLAT50 needs a subtotal of 500, so 400 fails with a message naming the minimum, while
        // 600 gets a flat 50.
        CouponResponse underMin = api.checkCoupon("FLAT50", 400).execute().body();
        assertFalse(underMin.isSuccess());
        assertTrue(underMin.getMessage().contains("500"));
        assertEquals(50, api.checkCoupon("FLAT50", 600).execute().body().getDiscount(), 0.001);

        CouponResponse unknown = api.checkCoupon("NOPE", 600).execute().body();
        assertFalse(unknown.isSuccess());
        assertEquals("Invalid coupon", unknown.getMessage());
    }
}
