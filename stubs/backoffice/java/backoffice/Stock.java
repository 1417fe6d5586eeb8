/*
 * Stand-in back office (see BackOffice): suppliers, trade names, bank accounts and the main stock.
 */
package backoffice;

class Stock {
    static void register(BackOffice office) {
        office.on("suppliername_reader.php", form -> office.list("SELECT id, name, contactperson, phone FROM supplier ORDER BY id"));
        office.on("suppliername_insert.php", form -> named(office.update("INSERT INTO supplier (name, contactperson, phone, registerby, registerdate) "
                + "SELECT ?, ?, ?, ?, CURRENT_DATE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM supplier WHERE name = ?)",
                form.get("name"), form.get("contactname"), form.get("contactphone"), form.get("registerby"), form.get("name"))));

        office.on("tradename_reader.php", form -> office.list("SELECT id, name FROM tradename ORDER BY id"));
        office.on("tradename_insert.php", form -> named(office.update("INSERT INTO tradename (name, registerby, registerdate) "
                + "SELECT ?, ?, CURRENT_DATE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM tradename WHERE name = ?)",
                form.get("name"), form.get("registerby"), form.get("name"))));

        office.on("bank_reader.php", form -> office.list("SELECT id, callname, name, accountname, accountnumber, accounttype FROM bank ORDER BY id"));
        office.on("bank_insert.php", form -> named(office.update("INSERT INTO bank (callname, name, accountname, accountnumber, accounttype, registerby, registerdate) "
                + "SELECT ?, ?, ?, ?, ?, ?, CURRENT_DATE FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM bank WHERE callname = ?)",
                form.get("callname"), form.get("name"), form.get("accountname"), form.get("accountnumber"), form.get("accounttype"),
                form.get("registerby"), form.get("callname"))));

        office.on("itemstock_reader.php", form -> office.list("SELECT " + ITEM + " FROM item i WHERE status = '1' ORDER BY id"));
        // A new item (itemid "0") is stored first with no stock; then its amount grows and the line is kept.
        office.on("importitem_insert.php", form -> {
            String itemid = form.get("itemid");
            if (itemid.equals("0")) {
                itemid = String.valueOf(office.update("INSERT INTO item (code, type, description, unitprice, saleprice, amount, image1, image2) "
                        + "VALUES (?, ?, ?, ?, ?, 0, ?, ?)", form.get("code"), form.get("type"), form.get("description"), form.get("unitprice"),
                        form.get("saleprice"), office.image(form.get("image1")), office.image(form.get("image2"))));
            }
            office.update("UPDATE item SET amount = amount + ? WHERE id = ?", form.get("amount"), itemid);
            return office.write("INSERT INTO importitem (supplierid, itemid, amount, unitprice, registerby, registerdate) "
                    + "SELECT ?, id, ?, unitprice, ?, CURRENT_DATE FROM item WHERE id = ?",
                    form.get("supplierid"), form.get("amount"), form.get("registerby"), itemid);
        });
        // Pictures "0" keep the stored ones.
        office.on("item_update.php", form -> {
            String image1 = office.image(form.get("image1")), image2 = office.image(form.get("image2"));
            return office.write("UPDATE item SET code = ?, type = ?, description = ?, unitprice = ?, saleprice = ?, "
                    + "image1 = CASE WHEN ? = '0' THEN image1 ELSE ? END, image2 = CASE WHEN ? = '0' THEN image2 ELSE ? END WHERE id = ?",
                    form.get("code"), form.get("type"), form.get("description"), form.get("unitprice"), form.get("saleprice"),
                    image1, image1, image2, image2, form.get("id"));
        });

        // The main stock with each item's last count ("" when never counted); the cut lists only counted items.
        office.on("countmainstock_reader.php", form -> office.list("SELECT " + ITEM + ", " + COUNT + " FROM item i WHERE status = '1' ORDER BY id"));
        office.on("countmainstock_insert.php", form -> office.write("INSERT INTO stockcount (itemid, amount, countamount, registerby, registerdate) "
                + "SELECT id, amount, ?, ?, CURRENT_DATE FROM item WHERE id = ?", form.get("countamount"), form.get("registerby"), form.get("itemid")));
        office.on("cutmainstock_reader.php", form -> office.list("SELECT " + ITEM + ", " + COUNT + " FROM item i WHERE status = '1' "
                + "AND EXISTS (SELECT 1 FROM stockcount c WHERE c.itemid = i.id) ORDER BY id"));
        office.on("cutmainstock_update.php", form -> office.write("UPDATE item SET amount = ? WHERE id = ?", form.get("countamount"), form.get("itemid")));
    }

    static final String ITEM = "id, code, type, description, unitprice, saleprice, amount, image1, image2";
    static final String COUNT = "COALESCE((SELECT CAST(c.countamount AS VARCHAR) FROM stockcount c WHERE c.itemid = i.id ORDER BY c.id DESC LIMIT 1), '') AS countamount";

    /** An insert that stores nothing was refused for a name already stored. */
    static String named(long id) {
        return id == 0 ? BackOffice.status("0", "Name Exists", "0") : BackOffice.status("1", "Success", String.valueOf(id));
    }
}
