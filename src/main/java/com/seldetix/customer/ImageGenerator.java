/*
 * Renders a list of products into a fixed-width white bitmap memo and writes it out as a PNG,
 * returning a content Uri for sharing. generateCartImage draws from the top down: title, column
 * header, one row per product, then a divider and a summary line. A running baseline `top` moves
 * down after each part. The hide flags drop the details column, the prices, or both, in the
 * header, every row and the summary alike. saveImage takes any bitmap, so callers render first and
 * save second. Both methods are static and keep no state between calls.
 */
package com.seldetix.customer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Draws the cart memo into a PNG and saves it under SeldeTix/PngMemo, where PngMemoListActivity
 * reads.
 */
public class ImageGenerator {

    private static final int WIDTH = 800;
    private static final int LEFT = 40;
    private static final int LINE_HEIGHT = 44;

    /**
     * Title, a row per product and the totals on white. Hidden details or prices are left out
     * the same way as in the cart table.
     */
    public static Bitmap generateCartImage(Context context, List<Product> products, String title,
                                           boolean hideDetails, boolean hidePrice) {
        // 200 px of fixed space covers the title, header and summary, plus one LINE_HEIGHT per
        // product and one for the header row; e.g. 3 products give 200 + 44 × 4 = 376 px, and the
        // summary baseline then lands at 326.
        int height = 200 + LINE_HEIGHT * (products.size() + 1);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // Column x positions: number at 40, name at 100, details at 350; prices end at 760.
        int colNo = LEFT;
        int colName = colNo + 60;
        int colDetails = colName + 250;
        // Prices are right-aligned to the right margin.
        int right = WIDTH - LEFT;

        int top = 70;
        paint.setTextSize(36);
        paint.setFakeBoldText(true);
        // The title is centred by measuring it after the 36 px size is set, so its width is taken
        // at the size it is drawn with.
        canvas.drawText(title, (WIDTH - paint.measureText(title)) / 2, top, paint);
        top += 60;

        paint.setTextSize(26);
        canvas.drawText("No", colNo, top, paint);
        canvas.drawText("Name", colName, top, paint);
        if (!hideDetails) canvas.drawText("Details", colDetails, top, paint);
        // drawRight measures with the current paint, so the header "Price" and every row price end
        // at the same right edge.
        if (!hidePrice) drawRight(canvas, "Price", right, top, paint);
        paint.setFakeBoldText(false);
        top += LINE_HEIGHT;

        // Serial numbers start at 1. The quantity total adds raw quantities across products
        // whatever their unit, so kilograms and pieces sum into one number.
        int serial = 1;
        double totalQty = 0, totalPrice = 0;
        for (Product p : products) {
            canvas.drawText(String.valueOf(serial++), colNo, top, paint);
            canvas.drawText(p.getName(), colName, top, paint);
            // "12.50 × 2 kg", or "2 kg" with prices hidden.
            if (!hideDetails) {
                String details = (hidePrice ? "" : formatPrice(p.getUnitPrice()) + " × ")
                        + formatQuantity(p.getQuantity()) + " " + p.getTempSelectedUnitType();
                canvas.drawText(details, colDetails, top, paint);
            }
            // The line total is unit price times quantity, e.g. 12.5 × 2 = 25, printed as "25" by
            // formatPrice.
            if (!hidePrice) drawRight(canvas, formatPrice(p.getUnitPrice() * p.getQuantity()), right, top, paint);
            totalQty += p.getQuantity();
            totalPrice += p.getUnitPrice() * p.getQuantity();
            top += LINE_HEIGHT;
        }

        // Divider, then the bold summary line.
        paint.setStrokeWidth(2);
        // The divider sits 20 px above the next free baseline, i.e. 24 px below the last row, and
        // the summary is drawn a further 20 px down.
        canvas.drawLine(LEFT, top - 20, right, top - 20, paint);
        top += 20;
        paint.setFakeBoldText(true);
        canvas.drawText("Items: " + products.size(), colNo, top, paint);
        if (!hideDetails) canvas.drawText("Qty: " + formatQuantity(totalQty), colDetails, top, paint);
        if (!hidePrice) drawRight(canvas, "Total: Tk " + formatPrice(totalPrice), right, top, paint);

        return bitmap;
    }

    /**
     * Writes the PNG and returns its FileProvider Uri, or null when the folder or file cannot be
     * written.
     */
    public static Uri saveImage(Context context, Bitmap bitmap, String fileName) {
        // The folder is created on the first save. A file of the same name is overwritten, because
        // FileOutputStream truncates it.
        File folder = new File(Environment.getExternalStorageDirectory(), "SeldeTix/PngMemo");
        if (!folder.exists() && !folder.mkdirs()) return null;

        File file = new File(folder, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Same provider authority as PdfGenerator.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (Exception e) {
            // Any exception, from writing or from FileProvider rejecting the path, gives null; a
            // partly written file may stay on disk.
            return null;
        }
    }

    /**
     * Right-aligns text by starting it at `right` minus its measured width at the paint's current
     * size.
     */
    private static void drawRight(Canvas canvas, String text, int right, int y, Paint paint) {
        canvas.drawText(text, right - paint.measureText(text), y, paint);
    }

    private static String formatQuantity(double qty) {
        // Whole numbers print without decimals, others with three: 2.0 gives "2", 1.25 gives
        // "1.250".
        return qty == (long) qty ? String.format(Locale.US, "%d", (long) qty) : String.format(Locale.US, "%.3f", qty);
    }

    private static String formatPrice(double price) {
        // Whole prices print without decimals, others with two: 25.0 gives "25", 12.5 gives
        // "12.50".
        return price == (long) price ? String.format(Locale.US, "%d", (long) price) : String.format(Locale.US, "%.2f", price);
    }
}
