-- Stand-in back office: the tables of machines, their photos, the warehouse, and tokens, and their seed rows.
-- The machine table itself is in core.sql; a machine in the warehouse has branch '0' (the pseudo-machine 4418
-- "Job#" has branch '0' too, but type '0', which no real machine has).
INSERT INTO machine (id, code, type, branch, startdate, cashcollect, service, frombranch, fromdate, metervalue, unitsale, gp, gpvattype, gpwht, rent, rentvattype, rentwht, image1, image2, registerby) VALUES
  (5, 'WH-001', '6', '0', '2017-06-01', '0', '1', '2', '2024-03-05', '200', '10', '0', '1', '0', '3000', '1', '5', 'images/machine3s.png', 'images/machine3b.png', '1');
ALTER TABLE machine ALTER COLUMN id RESTART WITH 6;

-- A branch's token limit: each row is a signed change (registered by an employee); the total is their sum,
-- the type that of the latest row (by id).
CREATE TABLE token (
  id INT AUTO_INCREMENT PRIMARY KEY,
  date DATE, branch VARCHAR(10), amount INT, type VARCHAR(10), registerby VARCHAR(10)
);
INSERT INTO token (id, date, branch, amount, type, registerby) VALUES
  (1, '2024-01-10', '1', 5000, '1', '1'),
  (2, '2024-01-12', '2', 3000, '2', '1'),
  (3, '2024-02-01', '2', -1000, '2', '1');
ALTER TABLE token ALTER COLUMN id RESTART WITH 4;
