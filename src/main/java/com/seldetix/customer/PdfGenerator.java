/*
 * Renders a list of products into a paginated A4 PDF memo with a shop-name heading, a numbered
 * table, a summary row, a QR code and signature labels, then writes it to the app's external files
 * folder and asks another app to show it. generateCartSummaryPdf runs the whole flow top to
 * bottom, moving one running baseline (top) down the canvas and starting a new page when it would
 * pass the bottom margin. The static hideDetails and hidePrice switches change both column
 * positions and which cells are drawn; three private helpers build the QR bitmap and the number
 * strings.
 */
package com.seldetix.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Draws an A4 cart memo, on more pages when the rows need them, saves it and opens it in a PDF
 * viewer.
 */
public class PdfGenerator {

    /**
     * Process-wide switches shared by every call; they are read when each call lays out its
     * columns, so set them before calling.
     */
    public static boolean hideDetails = false; // Show details by default
    public static boolean hidePrice = false;   // Show price by default

    /**
     * A null or empty list shows a toast and returns before any document is made. grandTotal is
     * printed as given and is not recomputed from the rows, while the item count and quantity
     * total are counted here from rows with a positive quantity.
     */
    public static void generateCartSummaryPdf(Context context, List<Product> list, double grandTotal, String shopName) {
        if (list == null || list.isEmpty()) {
            Toast.makeText(context, "No items to print", Toast.LENGTH_SHORT).show();
            return;
        }

        PdfDocument pdf = new PdfDocument();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // US locale with exactly two decimals, so 1234.5 prints as 1,234.50 whatever the device
        // locale.
        NumberFormat moneyFmt = NumberFormat.getNumberInstance(Locale.US);
        moneyFmt.setMinimumFractionDigits(2);
        moneyFmt.setMaximumFractionDigits(2);
// A4 size
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        // The first row's baseline is at 118 and each row adds 28. A row that would pass the
        // bottom margin, or a summary that would not fit below the last row, starts a new page.
        PdfDocument.Page page = pdf.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        // Every y value is a text baseline: the shop name goes at 50 and the header row 40 lower
        // at 90.
        int left = 40, top = 50, lineHeight = 28;
        // Top margin of every page; the same space is kept free at the bottom.
        int pageMargin = top, pageNumber = 1;

        // Column configuration
        int colNo    = left;
        int colName  = colNo + 40;
        // With both switches off the x positions are 40, 80, 260 and 420, and prices are
        // right-aligned to 520 (colPrice + 100); a hidden column gets zero width, so the next one
        // starts where it would have.
        int colDetails = colName + (hideDetails ? 0 : 180);
        int colPrice   = colDetails + (hidePrice ? 0 : 160);

        // Shop Name centered
        paint.setTextSize(20);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        float shopNameWidth = paint.measureText(shopName);
        // Centred on the 595-point page width.
        float shopNameX = (canvas.getWidth() - shopNameWidth) / 2;
        canvas.drawText(shopName, shopNameX, top, paint);

        top += 40;

        // Table headers
        paint.setTextSize(14);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setFakeBoldText(true);

        canvas.drawText("No", colNo, top, paint);
        canvas.drawText("Name", colName, top, paint);
        if (!hideDetails) canvas.drawText("Details", colDetails, top, paint);
        if (!hidePrice) {
            String priceHeaderText = "Price";
            float priceHeaderWidth = paint.measureText(priceHeaderText);
            // Centred inside the same 100-point box the prices are right-aligned in.
            float priceHeaderX = colPrice + (100 - priceHeaderWidth) / 2;
            canvas.drawText(priceHeaderText, priceHeaderX, top, paint);
        }
        paint.setFakeBoldText(false);

        top += lineHeight;
        int itemCount = 0;
        double totalQty = 0;
        int index = 1;
        for (Product p : list) {
            // Checked before each row: on the first page rows land at 118 + 28k and row k = 24 at
            // 790 still fits under 792 (842 − 50), so 25 rows fit; later pages restart at 50 and
            // hold 27, the last at 778.
            if (top > pageInfo.getPageHeight() - pageMargin) {
                pdf.finishPage(page);
                page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++pageNumber).create());
                canvas = page.getCanvas();
                top = pageMargin;
            }
            double price = p.getUnitPrice();
            // Unit falls back from the selected unit to defaultUnit and then to the literal Unit.
            String unit = p.getTempSelectedUnitType() != null && !p.getTempSelectedUnitType().isEmpty()
                    ? p.getTempSelectedUnitType()
                    : (p.getDefaultUnit() != null ? p.getDefaultUnit() : "Unit");

            double qty = p.getQuantity();
            String details = "";

            // Zero or negative quantities leave the details cell blank and give a total of 0.
            if (qty > 0) {
                details = formatPrice(price) + " × " + formatQuantity(qty) + " " + unit;
            }

            double total = qty > 0 ? price * qty : 0;

            canvas.drawText(String.valueOf(index), colNo, top, paint);
            canvas.drawText(p.getName(), colName, top, paint);
            if (!hideDetails) canvas.drawText(details, colDetails, top, paint);

            if (!hidePrice) {
                // A zero quantity blanks the price cell, but a negative one prints 0.00.
                String priceText = qty == 0 ? "" : moneyFmt.format(total);
                float priceWidth = paint.measureText(priceText);           // right align
                canvas.drawText(priceText, colPrice + 100 - priceWidth, top, paint);
            }

            // Only positive quantities are counted, while index numbers every row, so the last row
            // number can exceed the Items figure.
            if (qty > 0) { itemCount++; totalQty += qty; }

            top += lineHeight;
            index++;
        }

        // Divider, summary and QR code reach 10 + 28 + 48 + 100 = 186 below the last row.
        if (top + 186 > pageInfo.getPageHeight() - pageMargin) {
            // The summary block is kept together: if it would pass 792 it moves whole to a fresh
            // page, leaving the table alone on the previous one.
            pdf.finishPage(page);
            page = pdf.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++pageNumber).create());
            canvas = page.getCanvas();
            top = pageMargin;
        }
        top += 10;
        paint.setStrokeWidth(1.5f);
        // Divider spans from x 40 to 555, matching the left margin on both sides.
        canvas.drawLine(left, top, canvas.getWidth() - left, top, paint);
        top += lineHeight;

        // Bold Summary
        paint.setFakeBoldText(true);

        canvas.drawText("Items: " + itemCount, colNo, top, paint);
        if (!hideDetails) canvas.drawText("Qty: " + formatQuantity(totalQty), colDetails, top, paint);
        if (!hidePrice) {
            String totalText = "Total: Tk " + moneyFmt.format(grandTotal);
            float totalWidth = paint.measureText(totalText);               // right align
            canvas.drawText(totalText, colPrice + 100 - totalWidth, top, paint);
        }

        paint.setFakeBoldText(false);

        // QR Code (20px below total)
        top += lineHeight + 20;
        // The QR holds the shop name and the formatted total, so a shop named Mart with a total of
        // 1250 gives "Mart - 1,250.00"; a null bitmap means encoding failed and the space stays
        // blank.
        Bitmap qrBitmap = generateQrCode(shopName + " - " + moneyFmt.format(grandTotal));
        int qrSize = 100;
        int qrX = (canvas.getWidth() - qrSize) / 2;
        if (qrBitmap != null) canvas.drawBitmap(qrBitmap, qrX, top, paint);
        // Signature baselines sit 95 below the QR top, just above its bottom edge, on either side
        // of the centred QR.
        top += qrSize - 5;

        // Signatures
        paint.setTextSize(14);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText("Customer's Sign", left, top, paint);
        float signWidth = paint.measureText("Shopowner's Sign");
        canvas.drawText("Shopowner's Sign", canvas.getWidth() - left - signWidth, top, paint);

        pdf.finishPage(page);

        // Save & open
        try {
            // Names carry the time to the second, so two memos made in the same second share a
            // name and the later write replaces the earlier file.
            String filename = "SeldeTix_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pdf";
            File file = new File(context.getExternalFilesDir(null), filename);
            // The finally closes the PdfDocument even when writing fails, and the exception still
            // reaches the outer catch, which reports it in a toast.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                pdf.writeTo(fos);
            } finally {
                pdf.close();
            }
            Toast.makeText(context, "PDF saved: " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();

            // Failures here, such as no provider for this authority or no app able to view PDFs,
            // also end in the outer catch.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(context, "Failed to save/view PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Encodes text as a 100×100 QR matrix and copies it pixel by pixel into an RGB_565 bitmap,
     * dark modules black and the rest white; any encoding error returns null, which the caller
     * treats as no QR.
     */
    private static Bitmap generateQrCode(String text) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            int size = 100;
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size);
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whole numbers print without decimals, others with exactly three: 2.0 gives "2", 1.25 gives
     * "1.250".
     */
    private static String formatQuantity(double qty) {
        if (qty == (long) qty) return String.format(Locale.US, "%d", (long) qty);
        else return String.format(Locale.US, "%.3f", qty);
    }

    /**
     * Same rule with two decimals: 40.0 gives "40", 12.5 gives "12.50".
     */
    private static String formatPrice(double price) {
        if (price == (long) price) return String.format(Locale.US, "%d", (long) price);
        else return String.format(Locale.US, "%.2f", price);
    }
}
