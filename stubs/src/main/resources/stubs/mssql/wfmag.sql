-- WF-Mag company database of the SQL Server stand-in (stubs.mssql): the tables WfmagDao reads and
-- writes, its stored procedures (H2 aliases of stubs.mssql.Routines) and a small seed.
CREATE TABLE firma (id_firmy INT PRIMARY KEY, nazwa VARCHAR(100) NOT NULL);
CREATE TABLE uzytkownik (id_uzytkownika INT PRIMARY KEY, nazwa VARCHAR(50) NOT NULL);
CREATE TABLE magazyn (id_magazynu INT PRIMARY KEY, id_firmy INT NOT NULL, nazwa VARCHAR(50) NOT NULL);
CREATE TABLE jednostka (id_jednostki INT PRIMARY KEY, id_firmy INT NOT NULL, skrot VARCHAR(10) NOT NULL);
CREATE TABLE stawka_vat (kod_vat VARCHAR(3) PRIMARY KEY, stawka DECIMAL(5,2) NOT NULL);
CREATE TABLE cena (id_ceny INT PRIMARY KEY, id_firmy INT NOT NULL, nazwa VARCHAR(50) NOT NULL);
CREATE TABLE kategoria_artykulu (id_kategorii INT PRIMARY KEY, id_magazynu INT NOT NULL, nazwa VARCHAR(50) NOT NULL);
CREATE TABLE kategoria_artykulu_tree (id_kategorii_tree INT PRIMARY KEY, id_firmy INT NOT NULL,
  kod_tree VARCHAR(30) NOT NULL, nazwa VARCHAR(50) NOT NULL);
CREATE TABLE artykul (id_artykulu INT PRIMARY KEY, id_magazynu INT NOT NULL, id_kategorii INT, id_jednostki INT,
  id_ceny_dom INT, vat_zakupu VARCHAR(10), vat_sprzedazy VARCHAR(10), nazwa VARCHAR(40) NOT NULL, nazwa2 VARCHAR(40),
  stan DECIMAL(16,4) DEFAULT 0 NOT NULL, zarezerwowano DECIMAL(16,4) DEFAULT 0 NOT NULL,
  indeks_katalogowy VARCHAR(20) NOT NULL, indeks_handlowy VARCHAR(20), rodzaj VARCHAR(20) NOT NULL,
  id_artykulu_prod INT, nazwa_intrastat VARCHAR(50), id_kategorii_tree INT, semafor TINYINT, opis VARCHAR,
  kod_kreskowy VARCHAR(20), producent VARCHAR(50), pkwiu VARCHAR(20), waga DECIMAL(16,4));
CREATE TABLE cena_artykulu (id_artykulu INT NOT NULL, id_ceny INT, cena_netto DECIMAL(16,4), cena_brutto DECIMAL(16,4));
CREATE TABLE artykul_blob (id_bloba INT PRIMARY KEY, indeks_katalogowy VARCHAR(20) NOT NULL, zdjecie VARBINARY,
  domyslne TINYINT DEFAULT 0 NOT NULL);
CREATE TABLE klasyfikacja_kontrahenta (id_klasyfikacji INT PRIMARY KEY, id_firmy INT NOT NULL, nazwa VARCHAR(50) NOT NULL);
CREATE TABLE grupa_kontrahenta (id_grupy INT PRIMARY KEY, id_firmy INT NOT NULL, nazwa VARCHAR(50) NOT NULL);
CREATE TABLE kontrahent (id_kontrahenta INT PRIMARY KEY, id_grupy INT, id_firmy INT NOT NULL, id_klasyfikacji INT,
  nazwa VARCHAR(50) NOT NULL, sym_kraju VARCHAR(3), id_platnika INT, wojewodztwo VARCHAR(50), nazwa_pelna VARCHAR(200),
  odbiorca TINYINT, dostawca TINYINT, nip VARCHAR(30), platnik_vat TINYINT, forma_platnosci VARCHAR(30), uwagi VARCHAR,
  kod_pocztowy VARCHAR(20), miejscowosc VARCHAR(50), ulica_lokal VARCHAR(50), flaga_stanu TINYINT, nipl VARCHAR(30),
  kto_wpisal VARCHAR(50), kto_poprawil VARCHAR(50), adres_email VARCHAR(100), kontrahentUE TINYINT, klucz VARCHAR(20),
  pesel VARCHAR(11), sym_kraju_kor VARCHAR(3), kod_pocztowy_kor VARCHAR(20), miejscowosc_kor VARCHAR(50),
  ulica_lokal_kor VARCHAR(50), wojewodztwo_kor VARCHAR(50));
CREATE TABLE typ_dokumentu_magazynowego (id_typu INT PRIMARY KEY, id_firmy INT NOT NULL, sygnatura VARCHAR(5) NOT NULL,
  nazwa VARCHAR(50), format_numeracji VARCHAR(50), okres_numeracji TINYINT, parametr1 TINYINT, parametr2 TINYINT);
CREATE TABLE zamowienie (id_zamowienia INT PRIMARY KEY, id_firmy INT NOT NULL, id_kontrahenta INT NOT NULL,
  id_magazynu INT, data_wystawienia INT, ceny VARCHAR(10), nr_zamowienia_klienta VARCHAR(40), uwagi VARCHAR(1000),
  numer VARCHAR(50), zatwierdzone TINYINT DEFAULT 0 NOT NULL);
CREATE TABLE pozycja_zamowienia (id_pozycji INT PRIMARY KEY, id_zamowienia INT NOT NULL, id_artykulu INT NOT NULL,
  jednostka VARCHAR(10), ilosc DECIMAL(16,4), cena_netto DECIMAL(16,4), cena_brutto DECIMAL(16,4), rodzaj VARCHAR(10),
  rabat DECIMAL(8,2));

CREATE ALIAS RM_DodajZamowienie FOR 'stubs.mssql.Routines.dodajZamowienie';
CREATE ALIAS RM_DodajPozycjeZamowienia FOR 'stubs.mssql.Routines.dodajPozycjeZamowienia';
CREATE ALIAS JL_PobierzFormatNumeracji_Server FOR 'stubs.mssql.Routines.pobierzFormatNumeracji';
CREATE ALIAS RM_ZatwierdzZamowienie FOR 'stubs.mssql.Routines.zatwierdzZamowienie';

INSERT INTO firma VALUES (1, 'Sklep Demo sp. z o.o.');
INSERT INTO uzytkownik VALUES (1, 'Administrator'), (2, 'Sprzedawca');
INSERT INTO magazyn VALUES (1, 1, 'Magazyn główny'), (2, 1, 'Magazyn sklepowy');
INSERT INTO jednostka VALUES (1, 1, 'szt.'), (2, 1, 'kg'), (3, 1, 'opak.');
INSERT INTO stawka_vat VALUES ('23', 23), ('8', 8), ('5', 5), ('0', 0), ('zw', 0);
INSERT INTO cena VALUES (1, 1, 'Detaliczna'), (2, 1, 'Hurtowa');
INSERT INTO kategoria_artykulu VALUES (1, 1, 'Kubki'), (2, 1, 'Talerze'), (3, 1, 'Sztućce'), (4, 2, 'Kubki'), (5, 2, 'Talerze'),
  (6, 1, 'Kawa');
INSERT INTO kategoria_artykulu_tree VALUES (1, 1, '001', 'Naczynia'), (2, 1, '001001', 'Kubki i filiżanki'),
  (3, 1, '001002', 'Talerze'), (4, 1, '002', 'Sztućce'), (5, 1, '002001', 'Noże');
INSERT INTO artykul (id_artykulu, id_magazynu, id_kategorii, id_jednostki, id_ceny_dom, vat_zakupu, vat_sprzedazy, nazwa,
  nazwa2, stan, zarezerwowano, indeks_katalogowy, indeks_handlowy, rodzaj, id_artykulu_prod, nazwa_intrastat,
  id_kategorii_tree, opis, kod_kreskowy, producent, pkwiu, waga) VALUES
  (1, 1, 1, 1, 1, '23', '23', 'Kubek ceramiczny 300 ml', '', 25, 3, 'KUB-001', 'H-KUB-001', 'Towar', 1, 'Kubek ceramiczny 300 ml',
   2, '<p>Kubek z ceramiki, pojemność 300 ml.</p>', '5901234123457', 'Ceramika Bolesławiec', '23.41.11.0', 0.35),
  (2, 1, 2, 1, 1, '23', '23', 'Talerz płaski 27 cm', '', 40, 0, 'TAL-002', 'H-TAL-002', 'Towar', 2, 'Talerz płaski 27 cm',
   3, '<p>Talerz porcelanowy.</p>', '5901234123464', 'Ceramika Bolesławiec', '23.41.11.0', 0.6),
  (3, 1, 3, 1, 1, '8', '8', 'Nóż do masła', '', 12, 2, 'NOZ-003', 'H-NOZ-003', 'Towar', 3, 'Nóż do masła',
   5, '<p>Nóż ze stali nierdzewnej.</p>', '5901234123471', 'Stalpol', '25.71.11.0', 0.05),
  (4, 1, NULL, 1, 1, '23', '23', 'Dostawa kurierska', '', 0, 0, 'DOS-001', 'H-DOS-001', 'Usługa', 4, 'Dostawa kurierska',
   NULL, NULL, NULL, NULL, NULL, NULL),
  (5, 2, 4, 1, 1, '23', '23', 'Kubek ceramiczny 300 ml', '', 10, 1, 'KUB-001', 'H-KUB-001', 'Towar', 5, 'Kubek ceramiczny 300 ml',
   2, '<p>Kubek z ceramiki, pojemność 300 ml.</p>', '5901234123457', 'Ceramika Bolesławiec', '23.41.11.0', 0.35),
  (6, 2, 5, 1, 1, '23', '23', 'Talerz płaski 27 cm', '', 5, 0, 'TAL-002', 'H-TAL-002', 'Towar', 6, 'Talerz płaski 27 cm',
   3, '<p>Talerz porcelanowy.</p>', '5901234123464', 'Ceramika Bolesławiec', '23.41.11.0', 0.6),
  (7, 1, 6, 2, 1, '8', '8', 'Kawa ziarnista', '', 20, 0, 'KAW-003', 'H-KAW-003', 'Towar', 7, 'Kawa ziarnista',
   NULL, '<p>Kawa arabica.</p>', NULL, 'Acme', NULL, 1);
INSERT INTO cena_artykulu VALUES (1, 1, 16.2602, 20.00), (1, 2, 12.1951, 15.00), (2, 1, 24.3902, 30.00), (2, 2, 19.5122, 24.00),
  (3, 1, 9.2593, 10.00), (3, 2, 7.4074, 8.00), (4, 1, 12.1951, 15.00), (4, 2, 12.1951, 15.00),
  (5, 1, 16.2602, 20.00), (5, 2, 12.1951, 15.00), (6, 1, 24.3902, 30.00), (6, 2, 19.5122, 24.00),
  (7, 1, 55.4630, 59.90), (7, 2, 46.2963, 50.00);
INSERT INTO artykul_blob VALUES
  (1, 'KUB-001', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA633821278715310C2D090090BF4101CF70A13C0000000049454E44AE426082', 1),
  (2, 'KUB-001', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA6390B3398115310C2D090029EC4881F96943870000000049454E44AE426082', 0);
INSERT INTO klasyfikacja_kontrahenta VALUES (1, 1, 'Klient detaliczny'), (2, 1, 'Klient internetowy');
INSERT INTO grupa_kontrahenta VALUES (1, 1, 'Detal'), (2, 1, 'Hurt');
INSERT INTO kontrahent (id_kontrahenta, id_grupy, id_firmy, id_klasyfikacji, nazwa, sym_kraju, id_platnika, nazwa_pelna,
  odbiorca, dostawca, nip, platnik_vat, forma_platnosci, kod_pocztowy, miejscowosc, ulica_lokal, flaga_stanu, adres_email,
  kontrahentUE, klucz) VALUES
  (1, 1, 1, 1, 'Jan Kowalski', 'PL', 1, 'Jan Kowalski', 1, 0, '', 0, 'Gotówka', '00-001', 'Warszawa', 'Prosta 1', 0,
   'jan.kowalski@example.com', 0, 'Sprzedaż');
INSERT INTO typ_dokumentu_magazynowego VALUES (1, 1, 'ZO', 'Zamówienie od odbiorcy', 'ZO <NR>/MAG', 1, 0, 0),
  (2, 1, 'WZ', 'Wydanie zewnętrzne', 'WZ <NR>/MAG', 1, 0, 0);
