-- The Quran database shipped as the asset quran_app.db: a few short complete suras.
-- Tables as AppDatabase_Impl creates them; no room_master_table (Room writes it on first open).
-- user_version 1, so Room runs MIGRATION_1_2 and takes the copy to version 2.
-- sura_ayats.id and sura_names.verse_start count ayats through the whole Quran (1..6236).
PRAGMA user_version = 1;

CREATE TABLE `sura_names` (`id` INTEGER NOT NULL, `name_ar` TEXT NOT NULL, `name_bn` TEXT NOT NULL, `name_en` TEXT NOT NULL, `meaning_en` TEXT NOT NULL, `meaning_bn` TEXT NOT NULL, `verse_count` INTEGER NOT NULL, `verse_start` INTEGER NOT NULL, `is_makki` INTEGER NOT NULL, `has_sajdah` INTEGER NOT NULL, `sajdah_ayats` TEXT NOT NULL, PRIMARY KEY(`id`));
CREATE TABLE `sura_ayats` (`id` INTEGER NOT NULL, `sura_id` INTEGER NOT NULL, `ayat_id` INTEGER NOT NULL, `ayat` TEXT NOT NULL, `pronunciation` TEXT NOT NULL, `meaning` TEXT NOT NULL, PRIMARY KEY(`id`));
CREATE TABLE `bookmarks` (`id` INTEGER NOT NULL, `ayat_id` INTEGER NOT NULL, PRIMARY KEY(`id`));

INSERT INTO sura_names VALUES (1, 'الفاتحة', 'আল ফাতিহা', 'Al-Fatihah', 'The Opening', 'সূচনা', 7, 1, 1, 0, '');
INSERT INTO sura_names VALUES (103, 'العصر', 'আল আসর', 'Al-Asr', 'The Time', 'সময়', 3, 6177, 1, 0, '');
INSERT INTO sura_names VALUES (108, 'الكوثر', 'আল কাওসার', 'Al-Kawthar', 'The Abundance', 'প্রাচুর্য', 3, 6205, 1, 0, '');
INSERT INTO sura_names VALUES (110, 'النصر', 'আন নাসর', 'An-Nasr', 'The Help', 'সাহায্য', 3, 6214, 0, 0, '');
INSERT INTO sura_names VALUES (112, 'الإخلاص', 'আল ইখলাস', 'Al-Ikhlas', 'The Sincerity', 'একনিষ্ঠতা', 4, 6222, 1, 0, '');
INSERT INTO sura_names VALUES (113, 'الفلق', 'আল ফালাক', 'Al-Falaq', 'The Daybreak', 'ঊষা', 5, 6226, 1, 0, '');
INSERT INTO sura_names VALUES (114, 'الناس', 'আন নাস', 'An-Nas', 'Mankind', 'মানুষ', 6, 6231, 1, 0, '');

-- (id, sura_id, ayat_id, ayat, pronunciation, meaning)
INSERT INTO sura_ayats VALUES (1, 1, 1, 'بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ', 'বিসমিল্লা-হির রাহমা-নির রাহীম', 'পরম করুণাময়, অতি দয়ালু আল্লাহর নামে।');
INSERT INTO sura_ayats VALUES (2, 1, 2, 'الْحَمْدُ لِلَّهِ رَبِّ الْعَالَمِينَ', 'আলহামদু লিল্লা-হি রাব্বিল আ-লামীন', 'সমস্ত প্রশংসা আল্লাহর, যিনি সৃষ্টিকুলের রব।');
INSERT INTO sura_ayats VALUES (3, 1, 3, 'الرَّحْمَٰنِ الرَّحِيمِ', 'আর রাহমা-নির রাহীম', 'পরম করুণাময়, অতি দয়ালু।');
INSERT INTO sura_ayats VALUES (4, 1, 4, 'مَالِكِ يَوْمِ الدِّينِ', 'মা-লিকি ইয়াওমিদ্দীন', 'প্রতিদান দিবসের মালিক।');
INSERT INTO sura_ayats VALUES (5, 1, 5, 'إِيَّاكَ نَعْبُدُ وَإِيَّاكَ نَسْتَعِينُ', 'ইয়্যা-কা না''বুদু ওয়া ইয়্যা-কা নাসতাঈন', 'আমরা কেবল আপনারই ইবাদত করি এবং কেবল আপনারই সাহায্য চাই।');
INSERT INTO sura_ayats VALUES (6, 1, 6, 'اهْدِنَا الصِّرَاطَ الْمُسْتَقِيمَ', 'ইহদিনাস সিরা-তাল মুসতাকীম', 'আমাদেরকে সরল পথ দেখান।');
INSERT INTO sura_ayats VALUES (7, 1, 7, 'صِرَاطَ الَّذِينَ أَنْعَمْتَ عَلَيْهِمْ غَيْرِ الْمَغْضُوبِ عَلَيْهِمْ وَلَا الضَّالِّينَ', 'সিরা-তাল্লাযীনা আন''আমতা আলাইহিম গাইরিল মাগদূবি আলাইহিম ওয়ালাদ্দা-ল্লীন', 'তাদের পথ, যাদের আপনি অনুগ্রহ করেছেন; তাদের পথ নয়, যারা ক্রোধের শিকার হয়েছে এবং যারা পথভ্রষ্ট হয়েছে।');

INSERT INTO sura_ayats VALUES (6177, 103, 1, 'وَالْعَصْرِ', 'ওয়াল আসর', 'সময়ের শপথ,');
INSERT INTO sura_ayats VALUES (6178, 103, 2, 'إِنَّ الْإِنسَانَ لَفِي خُسْرٍ', 'ইন্নাল ইনসা-না লাফী খুসর', 'নিশ্চয়ই মানুষ ক্ষতির মধ্যে রয়েছে,');
INSERT INTO sura_ayats VALUES (6179, 103, 3, 'إِلَّا الَّذِينَ آمَنُوا وَعَمِلُوا الصَّالِحَاتِ وَتَوَاصَوْا بِالْحَقِّ وَتَوَاصَوْا بِالصَّبْرِ', 'ইল্লাল্লাযীনা আ-মানূ ওয়া আমিলুস সা-লিহা-তি ওয়া তাওয়া-সাও বিলহাক্কি ওয়া তাওয়া-সাও বিসসাবর', 'তবে তারা নয়, যারা ঈমান এনেছে, সৎকাজ করেছে, পরস্পরকে সত্যের উপদেশ দিয়েছে এবং পরস্পরকে ধৈর্যের উপদেশ দিয়েছে।');

INSERT INTO sura_ayats VALUES (6205, 108, 1, 'إِنَّا أَعْطَيْنَاكَ الْكَوْثَرَ', 'ইন্না আ''তাইনা-কাল কাওসার', 'নিশ্চয়ই আমি আপনাকে কাওসার দান করেছি।');
INSERT INTO sura_ayats VALUES (6206, 108, 2, 'فَصَلِّ لِرَبِّكَ وَانْحَرْ', 'ফাসাল্লি লিরাব্বিকা ওয়ানহার', 'অতএব আপনার রবের উদ্দেশ্যে সালাত আদায় করুন এবং কুরবানি করুন।');
INSERT INTO sura_ayats VALUES (6207, 108, 3, 'إِنَّ شَانِئَكَ هُوَ الْأَبْتَرُ', 'ইন্না শা-নিআকা হুওয়াল আবতার', 'নিশ্চয়ই আপনার প্রতি বিদ্বেষ পোষণকারীই নির্বংশ।');

INSERT INTO sura_ayats VALUES (6214, 110, 1, 'إِذَا جَاءَ نَصْرُ اللَّهِ وَالْفَتْحُ', 'ইযা-জা-আ নাসরুল্লা-হি ওয়াল ফাতহ', 'যখন আসবে আল্লাহর সাহায্য ও বিজয়,');
INSERT INTO sura_ayats VALUES (6215, 110, 2, 'وَرَأَيْتَ النَّاسَ يَدْخُلُونَ فِي دِينِ اللَّهِ أَفْوَاجًا', 'ওয়া রাআইতান না-সা ইয়াদখুলূনা ফী দীনিল্লা-হি আফওয়া-জা', 'এবং আপনি মানুষকে দলে দলে আল্লাহর দ্বীনে প্রবেশ করতে দেখবেন,');
INSERT INTO sura_ayats VALUES (6216, 110, 3, 'فَسَبِّحْ بِحَمْدِ رَبِّكَ وَاسْتَغْفِرْهُ ۚ إِنَّهُ كَانَ تَوَّابًا', 'ফাসাব্বিহ বিহামদি রাব্বিকা ওয়াসতাগফিরহু, ইন্নাহূ কা-না তাওয়া-বা', 'তখন আপনার রবের প্রশংসাসহ তাঁর পবিত্রতা ঘোষণা করুন এবং তাঁর কাছে ক্ষমা চান। নিশ্চয়ই তিনি তওবা কবুলকারী।');

INSERT INTO sura_ayats VALUES (6222, 112, 1, 'قُلْ هُوَ اللَّهُ أَحَدٌ', 'কুল হুওয়াল্লা-হু আহাদ', 'বলুন, তিনিই আল্লাহ, এক-অদ্বিতীয়।');
INSERT INTO sura_ayats VALUES (6223, 112, 2, 'اللَّهُ الصَّمَدُ', 'আল্লা-হুস সামাদ', 'আল্লাহ কারো মুখাপেক্ষী নন, সকলেই তাঁর মুখাপেক্ষী।');
INSERT INTO sura_ayats VALUES (6224, 112, 3, 'لَمْ يَلِدْ وَلَمْ يُولَدْ', 'লাম ইয়ালিদ ওয়া লাম ইউলাদ', 'তিনি কাউকে জন্ম দেননি এবং তাঁকেও জন্ম দেওয়া হয়নি।');
INSERT INTO sura_ayats VALUES (6225, 112, 4, 'وَلَمْ يَكُن لَّهُ كُفُوًا أَحَدٌ', 'ওয়া লাম ইয়াকুল লাহূ কুফুওয়ান আহাদ', 'এবং তাঁর সমতুল্য কেউ নেই।');

INSERT INTO sura_ayats VALUES (6226, 113, 1, 'قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ', 'কুল আ''ঊযু বিরাব্বিল ফালাক', 'বলুন, আমি আশ্রয় চাই ঊষার রবের,');
INSERT INTO sura_ayats VALUES (6227, 113, 2, 'مِن شَرِّ مَا خَلَقَ', 'মিন শাররি মা-খালাক', 'তিনি যা সৃষ্টি করেছেন তার অনিষ্ট থেকে,');
INSERT INTO sura_ayats VALUES (6228, 113, 3, 'وَمِن شَرِّ غَاسِقٍ إِذَا وَقَبَ', 'ওয়া মিন শাররি গা-সিকিন ইযা-ওয়াকাব', 'আর অন্ধকার রাতের অনিষ্ট থেকে, যখন তা ছেয়ে যায়,');
INSERT INTO sura_ayats VALUES (6229, 113, 4, 'وَمِن شَرِّ النَّفَّاثَاتِ فِي الْعُقَدِ', 'ওয়া মিন শাররিন নাফফা-সা-তি ফিল উকাদ', 'আর গিরায় ফুঁ দানকারিণীদের অনিষ্ট থেকে,');
INSERT INTO sura_ayats VALUES (6230, 113, 5, 'وَمِن شَرِّ حَاسِدٍ إِذَا حَسَدَ', 'ওয়া মিন শাররি হা-সিদিন ইযা-হাসাদ', 'আর হিংসুকের অনিষ্ট থেকে, যখন সে হিংসা করে।');

INSERT INTO sura_ayats VALUES (6231, 114, 1, 'قُلْ أَعُوذُ بِرَبِّ النَّاسِ', 'কুল আ''ঊযু বিরাব্বিন না-স', 'বলুন, আমি আশ্রয় চাই মানুষের রবের,');
INSERT INTO sura_ayats VALUES (6232, 114, 2, 'مَلِكِ النَّاسِ', 'মালিকিন না-স', 'মানুষের অধিপতির,');
INSERT INTO sura_ayats VALUES (6233, 114, 3, 'إِلَٰهِ النَّاسِ', 'ইলা-হিন না-স', 'মানুষের ইলাহের,');
INSERT INTO sura_ayats VALUES (6234, 114, 4, 'مِن شَرِّ الْوَسْوَاسِ الْخَنَّاسِ', 'মিন শাররিল ওয়াসওয়া-সিল খান্না-স', 'আত্মগোপনকারী কুমন্ত্রণাদাতার অনিষ্ট থেকে,');
INSERT INTO sura_ayats VALUES (6235, 114, 5, 'الَّذِي يُوَسْوِسُ فِي صُدُورِ النَّاسِ', 'আল্লাযী ইউওয়াসউইসু ফী সুদূরিন না-স', 'যে মানুষের অন্তরে কুমন্ত্রণা দেয়,');
INSERT INTO sura_ayats VALUES (6236, 114, 6, 'مِنَ الْجِنَّةِ وَالنَّاسِ', 'মিনাল জিন্নাতি ওয়ান না-স', 'জিনের মধ্য থেকে অথবা মানুষের মধ্য থেকে।');
