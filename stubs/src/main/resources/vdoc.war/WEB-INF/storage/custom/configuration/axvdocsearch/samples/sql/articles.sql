-- Sample rows for the SQL-query index sampleArticles, in the host's data source vdoc-ds (MariaDB). Champdate and
-- Champlistemultiple are the fields of the sample searches of cases.xml; the sample selectors write Champtexte into the calling form.
DROP TABLE IF EXISTS SAMPLE_ARTICLE;
CREATE TABLE SAMPLE_ARTICLE (ID INT PRIMARY KEY, REF VARCHAR(20), TITLE VARCHAR(100), BODY LONGTEXT, PRICE DECIMAL(10,2), CREATED TIMESTAMP NULL, MODIFIED TIMESTAMP NULL, Champdate TIMESTAMP NULL, Champlistemultiple VARCHAR(20), Champtexte VARCHAR(20));
INSERT INTO SAMPLE_ARTICLE VALUES (1, 'ART-1', 'Anchor chain', 'A galvanised chain for small anchors.', 42.50, '2026-01-05 10:00:00', '2026-01-05 10:00:00', '2020-06-01 00:00:00', 'une', 'chain');
INSERT INTO SAMPLE_ARTICLE VALUES (2, 'ART-2', 'Mooring rope', 'A braided rope for mooring in harbours.', 19.90, '2026-01-06 10:00:00', '2026-02-01 09:30:00', '2037-06-01 00:00:00', 'deux', 'rope');
INSERT INTO SAMPLE_ARTICLE VALUES (3, 'ART-3', 'Deck lamp', 'A brass lamp for the deck of a lighthouse tender.', 120.00, '2026-01-07 10:00:00', '2026-01-07 10:00:00', NULL, 'une', 'lamp');
