-- Stand-in back office: the tables of revenue entry, meters, branch records and the reports over them, and their seed rows.
-- Seeded dates follow today's date: the month before last (m2) and last month (m1), so the reports' month pickers and
-- showsaledata's "this month and the six before" always find them. Money and meters are DECIMAL and go out without
-- trailing zeros ("6000", "12.5"); statuses are text codes as the app compares them.

-- One coin collection (ไขเหรียญ) of a branch, as revenue_insert.php posts it. cashbackstatus: 1 not transferred,
-- 2 transferred (transferid = transfer.id), 3 checked; coinbackstatus and sumdefectstatus: 1 not handed over, 2 handed over.
CREATE TABLE revenue (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branchid INT NOT NULL, previousdate DATE, date DATE NOT NULL, period INT DEFAULT 0,
  person1 INT DEFAULT 0, person2 INT DEFAULT 0, type VARCHAR(10),
  totalmachine INT DEFAULT 0, unopenmachine INT DEFAULT 0, problemmeter INT DEFAULT 0, tokenamount DECIMAL(14,2) DEFAULT 0,
  sale DECIMAL(14,2) DEFAULT 0, cash DECIMAL(14,2) DEFAULT 0, coin DECIMAL(14,2) DEFAULT 0, payatsite DECIMAL(14,2) DEFAULT 0,
  cashback DECIMAL(14,2) DEFAULT 0, cashbackstatus VARCHAR(10) DEFAULT '1', transferid INT DEFAULT 0,
  coinback DECIMAL(14,2) DEFAULT 0, coinbackstatus VARCHAR(10) DEFAULT '1',
  sumcoinexchangermeter DECIMAL(14,2) DEFAULT 0, summachinemeter DECIMAL(14,2) DEFAULT 0, sumtoken DECIMAL(14,2) DEFAULT 0,
  sumservice DECIMAL(14,2) DEFAULT 0, sumdefect DECIMAL(14,2) DEFAULT 0, sumdefectstatus VARCHAR(10) DEFAULT '1',
  coinexchangerloss DECIMAL(14,2) DEFAULT 0, machineloss DECIMAL(14,2) DEFAULT 0, tokenloss DECIMAL(14,2) DEFAULT 0,
  saleloss DECIMAL(14,2) DEFAULT 0, registerby INT, registerdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  UNIQUE (branchid, date)
);

-- One machine's readings in a revenue (machinerevenue_insert.php). previousmeter -1: the machine had no reading before.
CREATE TABLE machinerevenue (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branchid INT, machineid INT NOT NULL, revenueid INT NOT NULL, revenuedate DATE,
  meter DECIMAL(14,2) DEFAULT 0, cash DECIMAL(14,2) DEFAULT 0, coin DECIMAL(14,2) DEFAULT 0, token DECIMAL(14,2) DEFAULT 0,
  service DECIMAL(14,2) DEFAULT 0, defect DECIMAL(14,2) DEFAULT 0, previousrevenuedate DATE, previousmeter DECIMAL(14,2) DEFAULT -1,
  registerby INT
);

-- Site expenses paid out of a revenue's cash (expenserevenue_insert.php). payto = tradename.id; payby 1 personal, 2 company;
-- mode 1 rent, 2 revenue share, 3 electricity, 4 other, 99 trade receivable (apstatus 0 not received, 1 received on apdate).
CREATE TABLE expense (
  id INT AUTO_INCREMENT PRIMARY KEY,
  paydate DATE, payto INT, payby VARCHAR(10), branchid INT, mode VARCHAR(10), description VARCHAR(500),
  amount DECIMAL(14,2) DEFAULT 0, vat DECIMAL(14,2) DEFAULT 0, wht DECIMAL(14,2) DEFAULT 0, amt DECIMAL(14,2) DEFAULT 0,
  vatstatus VARCHAR(10) DEFAULT '0', whtstatus VARCHAR(10) DEFAULT '0', apstatus VARCHAR(10) DEFAULT '0', apdate DATE,
  paymethod VARCHAR(10) DEFAULT '1', revenueid INT, registerby INT
);

-- Returned cash (revenue.cashback) transferred to the company's bank; checktransfer.php lists status 1, checking sets 2.
CREATE TABLE transfer (
  id INT AUTO_INCREMENT PRIMARY KEY,
  date DATE, bank INT, amount DECIMAL(14,2) DEFAULT 0, fee DECIMAL(14,2) DEFAULT 0,
  slipimage1 VARCHAR(255) DEFAULT '0', slipimage2 VARCHAR(255) DEFAULT '0',
  registerby INT, registerdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, checkby INT, checkdate DATE, status VARCHAR(10) DEFAULT '1'
);

-- The check of a revenue's defect coins (checkdefectcoin_insert.php), once per revenue.
CREATE TABLE checkdefectcoin (
  id INT AUTO_INCREMENT PRIMARY KEY,
  revenueid INT NOT NULL UNIQUE, revenuedate DATE, branchid INT, personid INT, amount DECIMAL(14,2) DEFAULT 0,
  checkdate DATE, recoveramount DECIMAL(14,2) DEFAULT 0, registerby INT, registerdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- A branch's daily record (the branch staff's meter readings and sales), summed. Per machine type (machine.type):
-- 2 teen, 3 children, 4 play port, 5 karaoke, 6 crane, 7 VR, 8 massage chair, 9 other; type 1 (coin exchanger) only in
-- totalsale. totalsale = meter sales + item sales; totalcash = cashmachinesale (machines that collect cash) + itemsale;
-- totalcost = itemsalecost + rewardcost (crane prizes); totalgp = the lines' gpexpense.
-- cashstatus: 0 cash not yet transferred, 1 transferred (transferid), 2 checked.
CREATE TABLE branchrecordsummarize (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branchid INT NOT NULL, date DATE NOT NULL,
  totalsale DECIMAL(14,2) DEFAULT 0, totalcash DECIMAL(14,2) DEFAULT 0, totalcost DECIMAL(14,2) DEFAULT 0, totalgp DECIMAL(14,2) DEFAULT 0,
  teenmachinesale DECIMAL(14,2) DEFAULT 0, childrenmachinesale DECIMAL(14,2) DEFAULT 0, playportsale DECIMAL(14,2) DEFAULT 0,
  karaokesale DECIMAL(14,2) DEFAULT 0, cranemachinesale DECIMAL(14,2) DEFAULT 0, vrmachinesale DECIMAL(14,2) DEFAULT 0,
  massagechairsale DECIMAL(14,2) DEFAULT 0, othermachinesale DECIMAL(14,2) DEFAULT 0,
  cashmachinesale DECIMAL(14,2) DEFAULT 0, itemsale DECIMAL(14,2) DEFAULT 0, itemsalecost DECIMAL(14,2) DEFAULT 0,
  rewardcost DECIMAL(14,2) DEFAULT 0, rewardunit DECIMAL(14,2) DEFAULT 0,
  cashstatus VARCHAR(10) DEFAULT '0', transferid INT DEFAULT 0, registerby INT, registerdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  UNIQUE (branchid, date)
);

-- One machine's reading in a branch record (recordid = branchrecordsummarize.id). metersale = (meter - previousmeter) x
-- machine.metervalue; gpexpense = metersale x (branch.gp + machine.gp) / 100; cash machines (cashcollect 1) also carry
-- the units and cash sold; item1/item2 are the prizes a crane machine gave out.
CREATE TABLE branchrecordlist (
  id INT AUTO_INCREMENT PRIMARY KEY,
  recordid INT NOT NULL, branchid INT, machineid INT NOT NULL, date DATE, previousdate DATE,
  previousmeter DECIMAL(14,2) DEFAULT 0, meter DECIMAL(14,2) DEFAULT 0, metersale DECIMAL(14,2) DEFAULT 0, gpexpense DECIMAL(14,2) DEFAULT 0,
  cashunitsale DECIMAL(14,2) DEFAULT 0, cashsale DECIMAL(14,2) DEFAULT 0,
  item1id INT DEFAULT 0, item1usage DECIMAL(14,2) DEFAULT 0, item2id INT DEFAULT 0, item2usage DECIMAL(14,2) DEFAULT 0,
  registerby INT
);

-- Items sold at the branch in a branch record: units, cash taken, cost (units x item.unitprice).
CREATE TABLE branchrecorditem (
  id INT AUTO_INCREMENT PRIMARY KEY,
  recordid INT NOT NULL, branchid INT, itemid INT NOT NULL,
  saleitemunit DECIMAL(14,2) DEFAULT 0, saleitemcash DECIMAL(14,2) DEFAULT 0, saleitemcost DECIMAL(14,2) DEFAULT 0
);

-- Meter corrections (editmeterlog_insert.php): type 0 a branch-record meter (editpcmeter).
CREATE TABLE editmeterlog (
  id INT AUTO_INCREMENT PRIMARY KEY,
  type VARCHAR(10), branchid INT, machineid INT, date DATE, oldmeter DECIMAL(14,2), newmeter DECIMAL(14,2),
  registerby INT, registerdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Seed. m2 = the first of the month before last, b0 = a month earlier; a machine's meter on a day is a fixed function
-- of the days since b0, so every reading, previous reading and sale below follows from it.
SET @m2 = DATEADD(MONTH, -2, DATE_TRUNC(MONTH, CURRENT_DATE));
SET @b0 = DATEADD(MONTH, -1, @m2);

-- Branches 1-3 collect coins on days 10 and 24 of both months (k = 1..4), the one before on day 24 of the month before.
-- cashback of k 1-3 went out in transfers 1-3 (1 checked); coins back and defect coins of k 1-2 are handed over.
INSERT INTO revenue (id, branchid, date, person1, person2, type, tokenamount, cashbackstatus, transferid, coinbackstatus, sumdefectstatus, registerby)
SELECT (b.id - 1) * 4 + r.x, b.id, DATEADD(DAY, 9 + 14 * MOD(r.x - 1, 2), DATEADD(MONTH, (r.x - 1) / 2, @m2)),
       1, CASE WHEN b.id = 1 THEN 2 ELSE 0 END, '1', 20000,
       CASE r.x WHEN 1 THEN '3' WHEN 4 THEN '1' ELSE '2' END, CASE WHEN r.x < 4 THEN r.x ELSE 0 END,
       CASE WHEN r.x <= 2 THEN '2' ELSE '1' END, CASE WHEN r.x <= 2 THEN '2' ELSE '1' END, 1
FROM branch b CROSS JOIN SYSTEM_RANGE(1, 4) r(x) WHERE b.id IN (1, 2, 3);
ALTER TABLE revenue ALTER COLUMN id RESTART WITH 13;
UPDATE revenue SET previousdate = CASE WHEN DAY_OF_MONTH(date) = 10 THEN DATEADD(DAY, 14, DATEADD(MONTH, -1, date)) ELSE DATEADD(DAY, -14, date) END;
UPDATE revenue SET period = DATEDIFF(DAY, previousdate, date);

-- Each machine of the branch: a coin exchanger (type 1) gives banknotes 100 short on odd collections; the others take
-- half in ten-baht coins and the rest in tokens, service 20, some defect coins, 50 short on even collections.
INSERT INTO machinerevenue (branchid, machineid, revenueid, revenuedate, previousrevenuedate, previousmeter, meter, cash, coin, token, service, defect, registerby)
SELECT branchid, machineid, revenueid, date, previousdate, previousmeter, meter,
       CASE WHEN type = '1' THEN sale - 100 * MOD(k, 2) ELSE 0 END,
       CASE WHEN type = '1' THEN 0 ELSE sale / 2 END,
       CASE WHEN type = '1' THEN 0 ELSE sale / 2 - 20 - 20 * MOD(k + machineid, 3) - 50 * MOD(k + 1, 2) END,
       CASE WHEN type = '1' THEN 0 ELSE 20 END,
       CASE WHEN type = '1' THEN 0 ELSE 20 * MOD(k + machineid, 3) END, 1
FROM (SELECT a.*, (a.meter - a.previousmeter) * a.metervalue AS sale
      FROM (SELECT r.branchid, m.id AS machineid, m.type, r.id AS revenueid, r.date, r.previousdate, r.id - (r.branchid - 1) * 4 AS k,
                   CAST(m.metervalue AS DECIMAL(14, 2)) AS metervalue,
                   200 * m.id + DATEDIFF(DAY, @b0, r.date) * (m.id + 1) / 2 + DATEDIFF(DAY, @b0, r.date) * DATEDIFF(DAY, @b0, r.date) / 200 AS meter,
                   200 * m.id + DATEDIFF(DAY, @b0, r.previousdate) * (m.id + 1) / 2 + DATEDIFF(DAY, @b0, r.previousdate) * DATEDIFF(DAY, @b0, r.previousdate) / 200 AS previousmeter
            FROM revenue r JOIN machine m ON m.branch = CAST(r.branchid AS VARCHAR) AND m.id IN (1, 2, 3, 4)) a) c;

-- Branch 1 pays the site rent from each collection; branch 3 lent money to the site once (a receivable, mode 99).
INSERT INTO expense (paydate, payto, payby, branchid, mode, description, amount, vat, wht, amt, revenueid, registerby)
SELECT date, 1, '2', branchid, '1', 'ค่าเช่าพื้นที่', 500, 35, 15, 0, id, 1 FROM revenue WHERE branchid = 1;
INSERT INTO expense (paydate, payto, payby, branchid, mode, description, amount, vat, wht, amt, revenueid, registerby)
SELECT date, 2, '1', branchid, '99', 'ยืมเงินทอนหน้าร้าน', 300, 0, 0, 0, id, 1 FROM revenue WHERE branchid = 3 AND date = (SELECT MAX(date) FROM revenue);

UPDATE revenue r SET (totalmachine, cash, coin, sumtoken, sumservice, sumdefect, sumcoinexchangermeter, summachinemeter, coinexchangerloss, machineloss) = (
  SELECT COUNT(*), SUM(l.cash), SUM(l.coin), SUM(l.token), SUM(l.service), SUM(l.defect),
         SUM(CASE WHEN m.type = '1' THEN l.sale ELSE 0 END), SUM(CASE WHEN m.type = '1' THEN 0 ELSE l.sale END),
         SUM(CASE WHEN m.type = '1' THEN LEAST(0, l.total - l.sale) ELSE 0 END), SUM(CASE WHEN m.type = '1' THEN 0 ELSE LEAST(0, l.total - l.sale) END)
  FROM (SELECT x.*, (x.meter - x.previousmeter) * CAST(y.metervalue AS DECIMAL(14, 2)) AS sale, x.cash + x.coin + x.token + x.service + x.defect AS total
        FROM machinerevenue x JOIN machine y ON y.id = x.machineid) l JOIN machine m ON m.id = l.machineid WHERE l.revenueid = r.id);
UPDATE revenue r SET payatsite = (SELECT COALESCE(SUM(amount + vat - wht + amt), 0) FROM expense e WHERE e.revenueid = r.id);
UPDATE revenue SET sale = cash + coin, cashback = cash - payatsite, coinback = coin, tokenloss = sumtoken - sumcoinexchangermeter, saleloss = 0;

INSERT INTO transfer (id, date, bank, amount, fee, slipimage1, slipimage2, registerby, checkby, checkdate, status)
SELECT k.x, DATEADD(DAY, 2, MAX(r.date)), 1 + MOD(k.x + 1, 2), SUM(r.cashback), CASE WHEN k.x = 2 THEN 25 ELSE 0 END,
       'images/slip' || k.x || 's.png', 'images/slip' || k.x || 'b.png', 2,
       CASE WHEN k.x = 1 THEN 1 END, CASE WHEN k.x = 1 THEN DATEADD(DAY, 3, MAX(r.date)) END, CASE WHEN k.x = 1 THEN '2' ELSE '1' END
FROM SYSTEM_RANGE(1, 3) k(x) JOIN revenue r ON r.transferid = k.x GROUP BY k.x;
ALTER TABLE transfer ALTER COLUMN id RESTART WITH 4;

INSERT INTO checkdefectcoin (revenueid, revenuedate, branchid, personid, amount, checkdate, recoveramount, registerby)
SELECT id, date, branchid, person1, sumdefect, DATEADD(DAY, 3, date), sumdefect - 10, 1 FROM revenue WHERE sumdefectstatus = '2' AND sumdefect > 0;

-- Branch records of branches 1-3 on days 5, 12, 19 and 26 of both months (k = 1..8): the cash of the first month is
-- checked, of days 5 and 12 of last month transferred, the rest not yet transferred.
INSERT INTO branchrecordsummarize (id, branchid, date, cashstatus, registerby)
SELECT (b.id - 1) * 8 + r.x, b.id, DATEADD(DAY, 4 + 7 * MOD(r.x - 1, 4), DATEADD(MONTH, (r.x - 1) / 4, @m2)),
       CASE WHEN r.x <= 4 THEN '2' WHEN r.x <= 6 THEN '1' ELSE '0' END, 2
FROM branch b CROSS JOIN SYSTEM_RANGE(1, 8) r(x) WHERE b.id IN (1, 2, 3);
ALTER TABLE branchrecordsummarize ALTER COLUMN id RESTART WITH 25;

INSERT INTO branchrecordlist (recordid, branchid, machineid, date, previousdate, previousmeter, meter, metersale, gpexpense, cashunitsale, cashsale, registerby)
SELECT recordid, branchid, machineid, date, previousdate, previousmeter, meter, sale, sale * gp / 100,
       CASE WHEN cashcollect = '1' THEN meter - previousmeter ELSE 0 END, CASE WHEN cashcollect = '1' THEN sale ELSE 0 END, 2
FROM (SELECT a.*, (a.meter - a.previousmeter) * a.metervalue AS sale
      FROM (SELECT p.*, m.id AS machineid, m.cashcollect, CAST(m.metervalue AS DECIMAL(14, 2)) AS metervalue,
                   CAST(b.gp AS DECIMAL(14, 2)) + CAST(m.gp AS DECIMAL(14, 2)) AS gp,
                   200 * m.id + DATEDIFF(DAY, @b0, p.date) * (m.id + 1) / 2 + DATEDIFF(DAY, @b0, p.date) * DATEDIFF(DAY, @b0, p.date) / 200 AS meter,
                   200 * m.id + DATEDIFF(DAY, @b0, p.previousdate) * (m.id + 1) / 2 + DATEDIFF(DAY, @b0, p.previousdate) * DATEDIFF(DAY, @b0, p.previousdate) / 200 AS previousmeter
            FROM (SELECT s.id AS recordid, s.branchid, s.date,
                         COALESCE((SELECT MAX(q.date) FROM branchrecordsummarize q WHERE q.branchid = s.branchid AND q.date < s.date), DATEADD(DAY, -7, s.date)) AS previousdate
                  FROM branchrecordsummarize s) p
            JOIN branch b ON b.id = p.branchid JOIN machine m ON m.branch = CAST(p.branchid AS VARCHAR) AND m.id IN (1, 2, 3, 4)) a) c;

-- Items sold: sweets at branch 1, teddy bears at branch 2, toy cars at branch 3 every other record.
INSERT INTO branchrecorditem (recordid, branchid, itemid, saleitemunit, saleitemcash, saleitemcost)
SELECT s.id, s.branchid, i.id, u.unit, u.unit * i.saleprice, u.unit * i.unitprice
FROM branchrecordsummarize s
JOIN (SELECT id, CASE WHEN id <= 8 THEN 3 WHEN id <= 16 THEN 1 ELSE 2 END AS itemid, CASE WHEN id <= 8 THEN 3 + MOD(id, 4) WHEN id <= 16 THEN 1 + MOD(id, 2) ELSE MOD(id, 2) END AS unit
      FROM branchrecordsummarize) u ON u.id = s.id
JOIN item i ON i.id = u.itemid WHERE u.unit > 0;

UPDATE branchrecordsummarize s SET (totalsale, totalgp, teenmachinesale, childrenmachinesale, playportsale, karaokesale, cranemachinesale,
    vrmachinesale, massagechairsale, othermachinesale, cashmachinesale) = (
  SELECT COALESCE(SUM(l.metersale), 0), COALESCE(SUM(l.gpexpense), 0),
         COALESCE(SUM(CASE WHEN m.type = '2' THEN l.metersale END), 0), COALESCE(SUM(CASE WHEN m.type = '3' THEN l.metersale END), 0),
         COALESCE(SUM(CASE WHEN m.type = '4' THEN l.metersale END), 0), COALESCE(SUM(CASE WHEN m.type = '5' THEN l.metersale END), 0),
         COALESCE(SUM(CASE WHEN m.type = '6' THEN l.metersale END), 0), COALESCE(SUM(CASE WHEN m.type = '7' THEN l.metersale END), 0),
         COALESCE(SUM(CASE WHEN m.type = '8' THEN l.metersale END), 0), COALESCE(SUM(CASE WHEN m.type = '9' THEN l.metersale END), 0),
         COALESCE(SUM(l.cashsale), 0)
  FROM branchrecordlist l JOIN machine m ON m.id = l.machineid WHERE l.recordid = s.id);
UPDATE branchrecordsummarize s SET (itemsale, itemsalecost) = (
  SELECT COALESCE(SUM(saleitemcash), 0), COALESCE(SUM(saleitemcost), 0) FROM branchrecorditem i WHERE i.recordid = s.id);
UPDATE branchrecordsummarize SET totalsale = totalsale + itemsale, totalcash = cashmachinesale + itemsale, totalcost = itemsalecost + rewardcost;
